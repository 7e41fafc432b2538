/*
 * Implements getPerms, which resolves an identity from a type and a value and prints its
 * permissions, either globally or in one group. The first argument picks the branch, and each
 * branch takes the identity and group from different argument positions before calling
 * checkPermissions.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.Permissions;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetPermissionsAction extends AbstractAction
{
	GetPermissionsAction(ConnectionManager cm)
	{
		super(cm, "getPerms", "Lists all permissions of specified user\n" + 
				"Syntax:\n" + 
				"   getPerms global <dn|x509|email> <identity>\n" + 
				"   getPerms group <group> <dn|x509|email> <identity>\n" + 
				"Example:\n" + 
				"  getPerms group /some/group email ann@example.com", 3);
	}
	

	@Override
	public boolean invoke(String[] args) throws UVOSException 
	{
		if (args[1].equals("global"))
		{
			// getIdentity returns null when no identity could be built, and the command then ends
			// with true without querying the server.
			Identity ident = getIdentity(args[2], args[3], null);
			if (ident == null)
				return true;
			// A null group asks for global permissions.
			Permissions res = cm.voAuthz.checkPermissions(null, ident);
			System.out.println("Global permissions: " + res);
		} else if (args[1].equals("group"))
		{
			// The group form needs one more argument than the global form, so it checks the length
			// itself before it reads args[4].
			if (args.length < 5)
			{
				System.out.println("Not enough arguments");
				return true;
			}
			Group g = new Group(args[2]);
			Identity ident = getIdentity(args[3], args[4], null);
			if (ident == null)
				return true;
			System.out.println("Permissions in group " + g + ": ");
			Permissions res = cm.voAuthz.checkPermissions(g, ident);
			System.out.println(res);
		} else {
			System.out.println("Wrong 1st argument");
		}
		return true;
	}
}
