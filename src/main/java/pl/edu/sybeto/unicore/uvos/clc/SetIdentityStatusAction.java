/*
 * Command that enables or disables one identity: it resolves the identity from its type and value,
 * sends the new status through the connection's voMan and prints the outcome.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class SetIdentityStatusAction extends AbstractAction
{
	SetIdentityStatusAction(ConnectionManager cm)
	{
		super(cm, "setIdentityStatus", "Enables or disables an identity.\n" +
				"Syntax:\n" +
				"   setIdentityStatus <dn|x509|email> <identity> <enabled:true|false>\n" +
				"Example:\n" +
				"  setIdentityStatus email ann@example.com false\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Identity id = getIdentity(args[1], args[2], null);
		if (id == null)
			return true;
		// Boolean.parseBoolean ignores case, so 'TRUE' enables, while any other word, such as
		// 'yes', disables instead of failing.
		boolean enabled = Boolean.parseBoolean(args[3]);
		cm.voMan.setIdentityStatus(id, enabled);
		System.out.println("Identity " + id + (enabled ? " enabled" : " disabled"));
		return true;
	}
}
