/*
 * Implements getAuthz: maps the group argument to a group or the global policy, reads an optional
 * effective flag and prints each permission entry of the returned policy on its own line.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.AttributePermission;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetAuthZAction extends AbstractAction
{
	GetAuthZAction(ConnectionManager cm)
	{
		super(cm, "getAuthz", "Lists authorization policy for VO service access\n" +
				"Syntax:\n" +
				"   getAuthz <group> [effective:true|false]\n" +
				"Use group '/' to get global policy. The optional 2nd argument specifies if the effective " +
				"policy should be returned (default is false).\n" +
				"Example:\n" +
				"  getAuthz /some/group true", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// "/" maps to a null group, which stands for the global policy.
		Group g = null;
		if (!args[1].equals("/"))
			g = new Group(args[1]);
		boolean effective = false;
		// The flag sits at args[2]; anything but "true" in any case leaves it false, e.g. "yes"
		// still asks for the plain policy.
		if (args.length > 2)
			effective = Boolean.parseBoolean(args[2]);
		List<AttributePermission> list = cm.voAuthz.getGroupAuthZ(g, effective);
		// The heading says "global policy" for the null group, so "/" never prints as a group
		// path.
		System.out.println("Authorization policy of " + (g == null ? "global policy" : "group " + g) + ":");
		for (AttributePermission ap : list)
			System.out.println("  " + ap);
		return true;
	}
}
