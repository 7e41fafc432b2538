/*
 * Implements getGroups: builds an identity, reads an optional flag for implied groups and prints
 * every group returned, using the history client whenever cm.qTime is set.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetAllGroupsAction extends AbstractAction
{
	GetAllGroupsAction(ConnectionManager cm)
	{
		super(cm, "getGroups", "Lists all groups the given identity is a member of.\n" +
				"Syntax:\n" +
				"   getGroups <dn|x509|email> <identity> [implied:true|false]\n" +
				"The optional 3rd argument specifies if implied groups are included (default is false).\n" +
				"Example:\n" +
				"  getGroups email ann@example.com true\n", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Identity i = getIdentity(args[1], args[2], null);
		if (i == null)
			return true;
		boolean implied = false;
		// The flag sits at args[3]; parseBoolean maps anything but "true" in any case to false, so
		// "TRUE" includes implied groups and "1" does not.
		if (args.length > 3)
			implied = Boolean.parseBoolean(args[3]);
		List<Group> list;
		if (cm.qTime == null)
			list = cm.voQuery.getAllGroups(i, implied);
		else
			list = cm.voQueryHistory.getAllGroups(i, implied, cm.qTime);
		System.out.println("Groups of " + i + ":");
		for (Group g : list)
			System.out.println("  " + g);
		return true;
	}
}
