/*
 * Implements getEquivalents: builds an identity from its type and value and prints every identity
 * the server links to it, either live or as of cm.qTime.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetAllEquivalentsAction extends AbstractAction
{
	GetAllEquivalentsAction(ConnectionManager cm)
	{
		super(cm, "getEquivalents", "Lists all identities equivalent to the given one.\n" +
				"Syntax:\n" +
				"   getEquivalents <dn|x509|email> <identity>\n" +
				"Example:\n" +
				"  getEquivalents email ann@example.com\n", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Identity i = getIdentity(args[1], args[2], null);
		if (i == null)
			return true;
		List<Identity> list;
		// The history call takes the same identity plus cm.qTime, so both branches list
		// equivalents for one input.
		if (cm.qTime == null)
			list = cm.voQuery.getAllEquivalents(i);
		else
			list = cm.voQueryHistory.getAllEquivalents(i, cm.qTime);
		System.out.println("Identities equivalent to " + i + ":");
		for (Identity id : list)
			System.out.println("  " + id);
		return true;
	}
}
