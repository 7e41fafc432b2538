/*
 * Implements getITypes, which fetches the identity types known to the management service and
 * prints each one indented on its own line; no arguments are read.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.IdentityType;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class ListITypesAction extends AbstractAction
{
	ListITypesAction(ConnectionManager cm)
	{
		super(cm, "getITypes", "Lists all known identity types. Syntax:\n" +
				"  getITypes", 0, "listITypes");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		// An empty list prints just the header.
		List<IdentityType> types = cm.voMan.getIdentityTypes();
		System.out.println("Available identity types are:");
		for (IdentityType it: types)
			System.out.println("  " + it);
		return true;
	}
}
