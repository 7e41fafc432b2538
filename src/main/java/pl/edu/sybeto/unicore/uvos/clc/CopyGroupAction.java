/*
 * Implements copyGroup: the server copies a group under a new parent with a new name and returns
 * the resulting group, which is printed.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class CopyGroupAction extends AbstractAction
{
	CopyGroupAction(ConnectionManager cm)
	{
		super(cm, "copyGroup", "Copies a group under a new parent with a new name. Syntax:\n" +
				"  copyGroup <groupPath> <newParentPath> <newName> [removeOriginal:true|false]\n" +
				"The optional 4th argument specifies if the original group should be removed " +
				"(default is false).\n" +
				"Example:\n" +
				"  copyGroup /g1/sub /g2 newSub true", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		boolean removeOriginal = false;
		// Only a fifth argument is read; Boolean.parseBoolean gives false for anything but "true"
		// in any case, so "yes" keeps the original group.
		if (args.length > 4)
			removeOriginal = Boolean.parseBoolean(args[4]);
		Group g = cm.voMan.copyGroup(new Group(args[1]), new Group(args[2]), args[3], removeOriginal);
		System.out.println("Copied group " + args[1] + " to: " + g);
		return true;
	}
}
