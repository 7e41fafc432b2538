/*
 * Command that adds or updates one attribute type from a name, a short description and an optional
 * description, sending it as a one-element list through voMan.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.AttributeType;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class UpdateATypeAction extends AbstractAction
{
	UpdateATypeAction(ConnectionManager cm)
	{
		super(cm, "updateAType", "Adds or updates an attribute type. Syntax:\n" +
				"  updateAType <name> <shortDescription> [description]\n" +
				"Example:\n" +
				"  updateAType urn:unicore:attrType:user:proffession \"User's proffession\"", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		String description = null;
		if (args.length > 3)
			description = args[3];
		List<AttributeType> types = new ArrayList<AttributeType>();
		types.add(new AttributeType(args[1], args[2], description));
		// The second argument, named clear on the web service, is always false here.
		cm.voMan.updateAttributeTypes(types, false);
		System.out.println("Updated attribute type " + args[1]);
		return true;
	}
}
