/*
 * Implements getMyIds, which asks the authorization service for the caller's identities and prints
 * each one on its own line, ignoring any arguments.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetMyIdentitiesAction extends AbstractAction
{
	GetMyIdentitiesAction(ConnectionManager cm)
	{
		super(cm, "getMyIds", "Lists all identities of the current user\n" + 
				"Syntax:\n" + 
				"   getMyIds\n");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException 
	{
		System.out.println("All identites of the current user are:");
		// Identities are printed in the order the server returns them; an empty list leaves only
		// the header line.
		List<Identity> res = cm.voAuthz.getMyIdentities();
		for (Identity id : res)
			System.out.println(id);
		return true;
	}
}
