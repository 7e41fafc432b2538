/*
 * Implements removeGroup, which builds the group from its path and asks the management service to
 * remove it, recursively only when asked.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class RemoveGroupAction extends AbstractAction
{
	RemoveGroupAction(ConnectionManager cm)
	{
		super(cm, "removeGroup", "Removes a group. Syntax:\n" +
				"  removeGroup <groupPath> [true|false]\n" + 
				"Separate the parent group path elements with '/'. Optional 2nd argument specifies if " +
				"the behaviour should be recursive (defualt is false).\n" +
				"Example:\n" + 
				"  removeGroup /g1/subg/groupToRemove true", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		Group group = new Group(args[1]);
		boolean recursive = false;
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
		// still give a non-recursive removal.
		if (args.length > 2)
			recursive = Boolean.parseBoolean(args[2]);
		cm.voMan.removeGroup(group, recursive);
		System.out.println("Removed group: " + group);
		return true;
	}	
}
