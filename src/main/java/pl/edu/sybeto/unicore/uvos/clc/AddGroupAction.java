/*
 * Creates a subgroup. The first argument is parsed as the parent group path, the second is the new
 * group's name, and the group returned by the management client is printed.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class AddGroupAction extends AbstractAction
{
	AddGroupAction(ConnectionManager cm)
	{
		super(cm, 
				"addGroup", 
				"Adds a new group. Syntax:\n"
				+ "  addGroup <parentGroupPath> <newGroupName>\n"
				+ "Separate the parent group path elements with '/'. Example:\n"
				+ "  addGroup /parentGroup newGroup", 
				2);
	}
	
	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Group parentG = new Group(args[1]);
		Group newG = cm.voMan.addGroup(parentG, args[2]);
		System.out.println("Added group: " + newG);
		return true;
	}
}
