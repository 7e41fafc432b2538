/*
 * Implements setAuthz: maps the group argument to a group or the global policy, picks a designator
 * from the type letter, collects the named permissions into a set and sends them as the new
 * permissions for that designator.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.PermissionDesignator;
import pl.edu.sybeto.unicore.uvos.api.Permissions;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class SetAuthZAction extends AbstractAction
{
	SetAuthZAction(ConnectionManager cm)
	{
		super(cm, "setAuthz", "Sets authorization policy for VO service access\n" +
				"Syntax:\n" +
				"   setAuthz <group> a <AttributeName> <READ|WRITE|ADMIN> [<READ|WRITE|ADMIN> ...]\n" +
				"   setAuthz <group> <o|m> <READ|WRITE|ADMIN> [<READ|WRITE|ADMIN> ...]\n" +
				"Use group '/' to modify global policy. " +
				"Permissions can be given either to the bearer of an attribute or to the accessed " +
				"resource owner ('o' case) or to the group members ('m' case)\n" +
				"Example:\n" +
				"  setAuthz /some/group m READ WRITE", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// "/" maps to a null group, which stands for the global policy.
		Group g = null;
		if (!args[1].equals("/"))
			g = new Group(args[1]);
		PermissionDesignator designator;
		int permsStart;
		// The type letter fixes where the permission names start: index 4 after an attribute name,
		// otherwise index 3.
		if (args[2].equals("a"))
		{
			// The attribute form needs a name and at least one permission, so at least five
			// arguments, e.g. "setAuthz /g a name READ".
			if (args.length < 5)
			{
				System.out.println("Not enough arguments.");
				return true;
			}
			// The range from 4 to 4 holds no argument, so only the name at args[3] goes into the
			// attribute, and no values.
			Attribute a = getAttribute(args[3], args, 4, 4);
			designator = new PermissionDesignator(a);
			permsStart = 4;
		} else if (args[2].equals("o"))
		{
			designator = new PermissionDesignator(PermissionDesignator.SpecialDesignator.OWNER);
			// Owner and member forms carry no name, so the permission names begin right after the
			// letter.
			permsStart = 3;
		} else if (args[2].equals("m"))
		{
			designator = new PermissionDesignator(PermissionDesignator.SpecialDesignator.MEMBER);
			permsStart = 3;
		} else
		{
			// Any other letter, including capitals such as "A", prints this message and sends
			// nothing.
			System.out.println("Wrong type specified (must be 'a', 'm' or 'o')");
			return true;
		}
		// Collected into a sorted set, so repeats like READ READ collapse to one entry.
		Permissions perms = new Permissions();
		for (int i = permsStart; i < args.length; i++)
		{
			try
			{
				// valueOf is case-sensitive, so "read" fails and the whole command stops with an
				// InternalException before any server call.
				perms.add(Permissions.Permission.valueOf(args[i]));
			} catch (IllegalArgumentException ie)
			{
				throw new InternalException(args[i] + " is invalid.");
			}
		}
		// All of the permissions go to the server in one call, and the set printed afterwards is
		// the same one that was sent.
		cm.voAuthz.modifyPermissions(g, designator, perms);
		System.out.println("Set permissions " + perms + " for " + designator + " in " + (g == null ? "global policy" : "group " + g));
		return true;
	}
}
