/*
 * Implements deleteAType by fetching every attribute type, dropping the named one from the local
 * list and sending the shortened list back in one update.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.AttributeType;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class DeleteATypeAction extends AbstractAction
{
	DeleteATypeAction(ConnectionManager cm)
	{
		super(cm, "deleteAType", "Deletes an attribute type. Syntax:\n" +
				"  deleteAType <AttributeTypeName>\n" +
				"Example:\n" +
				"  deleteAType urn:unicore:attrType:user:proffession", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// The remaining types replace the whole list on the server.
		List<AttributeType> types = cm.voMan.getAttributeTypes();
		AttributeType found = null;
		// The loop does not stop at a match, so if names repeat, the last matching type is
		// removed.
		for (AttributeType at : types)
			if (at.getName().equals(args[1]))
				found = at;
		// An unknown name prints a message and sends no update, so the server's list stays as it
		// was.
		if (found == null)
		{
			System.out.println("Attribute type " + args[1] + " is not known");
			return true;
		}
		types.remove(found);
		cm.voMan.updateAttributeTypes(types, true);
		System.out.println("Deleted attribute type " + args[1]);
		return true;
	}
}
