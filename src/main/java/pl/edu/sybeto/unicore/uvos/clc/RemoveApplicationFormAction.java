/*
 * Implements removeApplicationForm, which parses the numeric form id, asks the applications
 * service to remove that form and confirms with the id.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class RemoveApplicationFormAction extends AbstractAction
{
	RemoveApplicationFormAction(ConnectionManager cm)
	{
		super(cm, "removeApplicationForm", "Remove an application form.\n" +
				"Syntax:\n" +
				"   removeApplicationForm <id>", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		int id;
		try
		{
			// A non-numeric id becomes an InternalException, so no removal is attempted.
			id = Integer.parseInt(args[1]);
		} catch (NumberFormatException nfe)
		{
			throw new InternalException(args[1] + " is not an integer.");
		}
		cm.voApps.removeApplicationForm(id);
		System.out.println("Removed application form with id " + id);
		return true;
	}	
}
