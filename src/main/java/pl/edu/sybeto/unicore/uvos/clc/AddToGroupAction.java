/*
 * Parses an identity from a type/value pair and adds it, through the management client, to the
 * group whose path is the third argument.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class AddToGroupAction extends AbstractAction
{
	AddToGroupAction(ConnectionManager cm)
	{
		super(cm, 
				"addToGroup", 
				"Adds an identity to a group. Syntax:\n"
				+ "  addToGroup <dn|x509|email> <identity> <groupPath>\n"
				+ "The first argument is an identity type. Next is value, which is a simple string in case "
				+ "of 'dn' or 'email' types and a file name with X509 certificate in case of 'x509' type. "
				+ "It is the value of added identity. The last argument is the group path.\n"
				+ "Example:\n"
				+ "  addToGroup email john@example.com /group/subgroup\n",
				3);
	}
	
	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Identity id = getIdentity(args[1], args[2], args.length==3?args[3]:null);
		if (id == null)
			return true;
		// The group path is always read from args[3]; when the call comes through parseLine, the
		// minimum of 3 arguments means at least four tokens, so that index exists.
		Group g = new Group(args[3]);
		cm.voMan.addToGroup(id, g);
		System.out.println("Added identity: " + id + " to group: " + g);

		return true;
	}
}
