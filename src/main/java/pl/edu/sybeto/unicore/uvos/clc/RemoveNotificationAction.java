/*
 * Implements removeNotification, which parses the notification id, asks the management service to
 * remove it and then echoes the id argument.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class RemoveNotificationAction extends AbstractAction
{
	RemoveNotificationAction(ConnectionManager cm)
	{
		super(cm, "removeNotification", "Removes an existing notification.\n" +
				"Syntax:\n" +
				"   removeNotification <id>\n" + 
				"Example:\n   removeNotification 3", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		// A non-numeric id throws NumberFormatException straight out of invoke, because here it is
		// not wrapped in an InternalException.
		cm.voMan.removeNotification(Integer.parseInt(args[1]));
		System.out.println("Notification no " + args[1] + " was removed.");
		return true;
	}	
}
