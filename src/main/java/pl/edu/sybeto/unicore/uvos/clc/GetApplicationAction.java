/*
 * Implements getApplication: parses a numeric application id, fetches that application and prints
 * its full report.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.VOApplication;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetApplicationAction extends AbstractAction
{
	GetApplicationAction(ConnectionManager cm)
	{
		super(cm, "getApplication", "Shows a VO application.\n" +
				"Syntax:\n" +
				"   getApplication <appId>\n" +
				"Example:\n" +
				"   getApplication 12", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		int id;
		// A non-number such as "12a" becomes an InternalException naming the argument, so the
		// caller gets a UVOSException instead of a NumberFormatException.
		try
		{
			id = Integer.parseInt(args[1]);
		} catch (NumberFormatException nfe)
		{
			throw new InternalException(args[1] + " is not an integer.");
		}
		VOApplication app = cm.voApps.getApplication(id);
		System.out.println(app);
		return true;
	}
}
