/*
 * Implements getIdentities: it takes no arguments beyond its name and prints every identity the
 * server returns, one per line.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetAllIdentitiesAction extends AbstractAction
{
	GetAllIdentitiesAction(ConnectionManager cm)
	{
		super(cm, "getIdentities", "Lists all identities.\n" +
				"Syntax:\n" +
				"   getIdentities\n" +
				"Example:\n" +
				"  getIdentities\n", 0, "listIdentities");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		List<Identity> list;
		// With cm.qTime set, the identities are listed as they stood at that time instead of now.
		if (cm.qTime == null)
			list = cm.voQuery.getAllIdentities();
		else
			list = cm.voQueryHistory.getAllIdentities(cm.qTime);
		System.out.println("All identities are:");
		for (Identity id : list)
			System.out.println("  " + id);
		return true;
	}
}
