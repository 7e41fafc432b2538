/*
 * Implements removeIdentity, which turns the type and value arguments into an identity with
 * getIdentity, asks the management service to remove it and prints the removed identity.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class RemoveIdentityAction extends AbstractAction
{
	RemoveIdentityAction(ConnectionManager cm)
	{
		super(cm, "removeIdentity", "Removes a identity. Syntax:\n" +
				"  removeIdentity <dn|x509|email> <value>\n" + 
				"The first argument is an identity type. Next is value, which is a simple string in case of 'dn' or 'email' " +
				"types and a file name with certificate in case of 'x509' type.\n" +
				"Example:\n" + 
				"  removeIdentity email test@example.com\n", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		Identity i = getIdentity(args[1], args[2], null);
		// A null identity means none could be built, so the command returns without contacting the
		// server.
		if (i == null)
			return true;
		cm.voMan.removeIdentity(i);
		System.out.println("Removed identity: " + i);
		return true;
	}	
}
