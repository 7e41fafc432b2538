/*
 * Implements removeFromGroup, which resolves an identity from its type and value, builds the group
 * from the third argument and asks the management service to remove the membership, printing both
 * on success.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class RemoveFromGroupAction extends AbstractAction
{
	RemoveFromGroupAction(ConnectionManager cm)
	{
		super(cm, "removeFromGroup", "Removes an identity from a group. Syntax:\n" +
				"  removeFromGroup <dn|x509|email> <identity> <groupPath>\n" + 
				"The first argument is an identity type. Next is value, which is a simple string in case of 'dn' or 'email' " +
				"types and a file name with X509 certificate in case of 'x509' type. It is the value of added identity. " +
				"The last argument is the group path.\n" +
				"Example:\n" + 
				"  removeFromGroup email john@example.com /group/subgroup\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		// A null identity from getIdentity ends the command before the group is built or the
		// server is called.
		Identity id = getIdentity(args[1], args[2], args.length == 3 ? args[3] : null);
		if (id == null)
			return true;
		Group g = new Group(args[3]);
		cm.voMan.removeFromGroup(id, g);
		System.out.println("Removed identity " + id + " from the group: " + g);
		return true;
	}	
}
