/*
 * Implements the changePasswd command: builds an identity from the type and value arguments, then
 * sends the new password as its authentication data and confirms on the console.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class ChangePasswdAction extends AbstractAction
{
	ChangePasswdAction(ConnectionManager cm)
	{
		super(cm, "changePasswd", "Changes the password of an identity.\n" +
				"Syntax:\n" +
				"   changePasswd <dn|x509|email> <identity> <newPassword>\n" +
				"Example:\n" +
				"  changePasswd email ann@example.com secret\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Identity id = getIdentity(args[1], args[2], null);
		// A null identity ends the command without calling the server.
		if (id == null)
			return true;
		cm.voAuthz.modifyAuthenticationData(id, args[3]);
		System.out.println("Changed password of " + id);
		return true;
	}
}
