/*
 * Implements removeAuthz, which picks the group whose policy changes and builds a permission
 * designator from an attribute or from the owner or member special designator. It then passes the
 * designator to modifyPermissions with null as the third argument.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.PermissionDesignator;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class RemoveAuthZAction extends AbstractAction
{
	RemoveAuthZAction(ConnectionManager cm)
	{
		super(cm, "removeAuthz", "Removes authorization policy for VO service access\n" + 
				"Syntax:\n" + 
				"   removeAuthz <group> a <AttributeName>\n" + 
				"   removeAuthz <group> <o|m>\n" +
				"Use group '/' to modify global policy. " +
				"Permissions can removed either from the bearer of an attribute or from the accessed " +
				"resource owner ('o' case) or from the group members ('m' case')\n" + 
				"Example:\n" + 
				"  removeAuthz /some/group m", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Group g = null;
		// The path "/" is mapped to a null group, which addresses the global policy.
		if (!args[1].equals("/"))
			g = new Group(args[1]);
		PermissionDesignator designator;
		if (args[2].equals("a"))
		{
			if (args.length < 4)
			{
				System.out.println("Not enough arguments.");
				return true;
			}
			// The attribute name at index 3 and the arguments from index 4 go to getAttribute to
			// build the attribute behind the designator.
			Attribute a = getAttribute(args[3], args, 4, 4);
			designator = new PermissionDesignator(a);
		} else if (args[2].equals("o"))
		{
			designator = new PermissionDesignator(PermissionDesignator.SpecialDesignator.OWNER);
		} else if (args[2].equals("m"))
		{
			designator = new PermissionDesignator(PermissionDesignator.SpecialDesignator.MEMBER);
		} else
		{ 
			System.out.println("Wrong type specified (must be 'a', 'm' or 'o')");
			return true;
		}
		// Unlike the other remove commands, nothing is printed on success.
		cm.voAuthz.modifyPermissions(g, designator, null);
		return true;
	}
}
