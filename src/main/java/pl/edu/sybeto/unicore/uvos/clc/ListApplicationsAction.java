/*
 * Implements getApplications, which turns up to two optional arguments into a filter and prints
 * each returned VO application. A missing argument stays null and is passed to getApplications as
 * null.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.ApplicationStatus;
import pl.edu.sybeto.unicore.uvos.api.VOApplication;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class ListApplicationsAction extends AbstractAction
{
	ListApplicationsAction(ConnectionManager cm)
	{
		super(cm, "getApplications", "Lists application actions. Arguments filter the resopnse. " +
				"Negative formId means any formId.\nSyntax:\n" +
				"   getApplications [formId] [status]", 0, "listApplications");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		Integer formId = null;
		ApplicationStatus status = null;
		if (args.length > 1)
			try
			{
				// A non-numeric form id such as "abc" is reported as an InternalException instead
				// of a NumberFormatException.
				formId = Integer.parseInt(args[1]);
			} catch (NumberFormatException nfe)
			{
				throw new InternalException(args[1] + " is not an integer.");
			}
		try {
			if (args.length > 2)
				status = ApplicationStatus.valueOf(args[2]);
		} catch (IllegalArgumentException ie)
		{
			throw new InternalException(args[2] + " is invalid.");
		}
		List<VOApplication> appsList = cm.voApps.getApplications(formId, status);
		System.out.println("Received the following VO applications:");
		for (VOApplication app: appsList)
			System.out.println(app + "\n");
		return true;
	}
}
