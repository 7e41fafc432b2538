/*
 * Implements getATypes, which fetches every attribute type from the management service and prints
 * each in its pretty form, followed by a blank line.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.AttributeType;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class ListATypesAction extends AbstractAction
{
	ListATypesAction(ConnectionManager cm)
	{
		super(cm, "getATypes", "Lists all known attribute types. Syntax:\n" +
				"  getATypes", 0, "listATypes");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		// No arguments are read, and an empty list prints only the header.
		List<AttributeType> types = cm.voMan.getAttributeTypes();
		System.out.println("Available attribute types are:");
		for (AttributeType at: types)
			System.out.println("*) " + at.toPrettyString() + "\n");
		return true;
	}
}
