/*
 * Command that sets the label of one identity: the identity is resolved from its type and value,
 * the label is sent through voMan and the result is printed.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class SetLabelAction extends AbstractAction
{
	SetLabelAction(ConnectionManager cm)
	{
		super(cm, "setLabel", "Sets the label of an identity.\n" +
				"Syntax:\n" +
				"   setLabel <dn|x509|email> <identity> <label>\n" +
				"Example:\n" +
				"  setLabel email ann@example.com \"Ann Smith\"\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Identity id = getIdentity(args[1], args[2], null);
		if (id == null)
			return true;
		// The label is the single token args[3]; any arguments after it are ignored.
		cm.voMan.setIdentityLabel(id, args[3]);
		System.out.println("Set label of " + id + " to: " + args[3]);
		return true;
	}
}
