/*
 * Implements getNotifications, which passes the optional action and group-filter arguments to the
 * management service and prints each returned notification.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Notification;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class ListNotificationsAction extends AbstractAction
{
	ListNotificationsAction(ConnectionManager cm)
	{
		super(cm, "getNotifications", "Lists notifications. Optionally you can query for notifications of" +
				" a particular action.\n" +
				"Syntax:\n" +
				"   getNotifications [action] [groupFilter]\n" +
				"Example:\n   getNotifications addGroup /Math-VO", 0, "listNotifications");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		// Missing arguments become null, so a bare "getNotifications" passes null for both filters
		// and "getNotifications addGroup" passes only the action.
		String act = (args.length > 1) ? args[1] : null;
		String grp = (args.length > 2) ? args[2] : null;
		List<Notification> list = cm.voMan.getNotifications(act, grp);
		System.out.println("Notifications:\n");
		for (Notification n : list)
			System.out.println(n);
		return true;
	}	
}
