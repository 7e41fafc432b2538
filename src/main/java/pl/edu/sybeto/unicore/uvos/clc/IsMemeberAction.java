/*
 * Implements isMember, which resolves an identity and asks twice whether it belongs to the group,
 * once for exact and once for effective membership, and prints both answers. Whether qTime is set
 * decides between the current state and history at qTime.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class IsMemeberAction extends AbstractAction
{
	IsMemeberAction(ConnectionManager cm)
	{
		super(cm, "isMember", "Checks if the given identity is a member of the given group.\n" + 
				"Syntax:\n" + 
				"   isMember <dn|x509|email> <identity> <groupPath>\n" + 
				"Example:\n" + 
				"  isMember email ann@example.com /group\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		Identity i = getIdentity(args[1], args[2], null);
		if (i == null)
			return true;
		Group g = new Group(args[3]);
		boolean effective;
		boolean exact;
		if (cm.qTime == null)
		{
			// The call with true is the one reported as effective membership and the call with
			// false as exact membership; both answers are printed even when they agree.
			effective = cm.voQuery.isMember(i, g, true);
			exact = cm.voQuery.isMember(i, g, false);
		}
		else
		{
			effective = cm.voQueryHistory.isMember(i, g, true, cm.qTime);
			exact = cm.voQueryHistory.isMember(i, g, false, cm.qTime);
		}
		System.out.println("Is " + i + " exactely in group " + g + "? " + exact + "\n");
		System.out.println("Is " + i + " effectively in group " + g + "? " + effective + "\n");
		return true;
	}
}
