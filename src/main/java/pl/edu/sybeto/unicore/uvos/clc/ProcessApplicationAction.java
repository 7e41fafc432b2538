/*
 * Implements processApplication, which parses an application id, an action constant and an email
 * flag, passes them with optional notes to the applications service and then prints a success
 * line.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.ApplicationActions;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class ProcessApplicationAction extends AbstractAction
{
	ProcessApplicationAction(ConnectionManager cm)
	{
		super(cm, "processApplication", "Process an application. This method doesn't fulfill any of extra requests " +
				"attached to the application.\n" +
				"Syntax:\n" +
				"   processApplication <appId> <action> <sendEmail:true|false> [additionalNotes]\n" +
				"Valid actions are REJECT, ACCEPT or REMOVE", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		Integer id = null;
		ApplicationActions action = null;
		boolean sendConfirm = false;
		// NumberFormatException extends IllegalArgumentException, so it must be caught first; a
		// bad id gives the "not an integer" message and an unknown action name gives the "is
		// invalid" one.
		try
		{
			id = Integer.parseInt(args[1]);
			action = ApplicationActions.valueOf(args[2]);
			// Only "true" in any letter case sets the flag; any other word sends false.
			sendConfirm = "true".equalsIgnoreCase(args[3]);
		} 
		catch (NumberFormatException nfe)
		{
			throw new InternalException(args[1] + " is not an integer.");
		}
		catch (IllegalArgumentException ie)
		{
			throw new InternalException(args[2] + " is invalid.");
		}
		String notes = null;
		if (args.length > 4)
			notes = args[4];
		cm.voApps.processApplication(id, action, notes, sendConfirm, null);
		System.out.println("VO application was processed successfuly");
		return true;
	}	
}
