/*
 * Parses two identities and prints whether the query clients report them as equivalent, either now
 * or at a chosen point in time.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class AreEquivalentAction extends AbstractAction
{
	AreEquivalentAction(ConnectionManager cm)
	{
		super(cm, 
				"areEquivalent", 
				"Checks if two given identities are equivalent.\n"
				+ "Syntax:\n"
				+ "   areEquivalent <dn|x509|email> <identity1> <dn|x509|email> <identity2>\n"
				+ "Example:\n"
				+ "  areEquivalent email ann@example.com email ann@example.org\n",
				4);
	}
	
	@SuppressWarnings("boxing")
	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		Identity identity1 = getIdentity(args[1], args[2], null);
		if (identity1 == null)
			return true;
		Identity identity2 = getIdentity(args[3], args[4], null);
		if (identity2 == null)
			return true;
		Boolean is;
		// With no query time held by the connection manager, the current query client answers;
		// otherwise the history client answers as of cm.qTime. The result prints upper-cased, e.g.
		// TRUE.
		if(cm.qTime == null)
			is = cm.voQuery.areEquivalent(identity1, identity2);
		else
			is = (cm.voQueryHistory.areEquivalent(identity1, identity2, cm.qTime));
		System.out.println(identity1 + " is equivalnet to " + identity2 + "? " + is.toString().toUpperCase() + "\n");
		return true;
	}
}
