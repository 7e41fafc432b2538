/*
 * Builds two identities from two type/value pairs and asks the management client to add the first
 * as equivalent to the second. Neither identity gets a label here.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class AddIdentityWithEquivAction extends AbstractAction
{
	AddIdentityWithEquivAction(ConnectionManager cm)
	{
		super(cm, 
				"addEquivalentIdentity", 
				"Creates a new identity, which is alias of (is equivalent to) another, existing identity. Syntax:\n"
				+ "  addEquivalentIdentity <dn|x509|email> <newIdentity> <dn|x509|email> <equivalent>\n"
				+ "The first argument is an identity type. Next is value, which is a simple string in case "
				+ "of 'dn' or 'email' types and a file name with X509 certificate in case of 'x509' type. "
				+ "It is the value of added identity. Next come parameters of eqivalent identity. "
				+ "Note that label of the new identity will be the same as of it's eqivalent\n"
				+ "Example:\n"
				+ "  addEquivalentIdentity email john@example.com email john@example.org\n",
				4);
	}
	
	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// If either identity fails to parse, the command returns true, so an interactive session
		// continues; the helpers have already printed why.
		Identity newId = getIdentity(args[1], args[2], null);
		if (newId == null)
			return true;
		Identity equivId = getIdentity(args[3], args[4], null);
		if (equivId == null)
			return true;
		cm.voMan.addIdentity(newId, equivId);
		System.out.println("Added identity: " + newId + " equivalent to " + equivId);

		return true;
	}
}
