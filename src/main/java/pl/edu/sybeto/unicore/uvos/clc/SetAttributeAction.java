/*
 * Implements setAttribute: parses an element, takes the attribute name after it and builds an
 * attribute from that name and the arguments after it, then sends it to the server and prints the
 * result.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class SetAttributeAction extends AbstractAction
{
	SetAttributeAction(ConnectionManager cm)
	{
		super(cm, "setAttribute", "Sets (adds or updates) an attribute. Syntax:\n" +
				"  setAttribute <global> <dn|x509|email> <identity> <AttributeName> <value> [value ...]\n" +
				"  setAttribute <group> <groupPath> <AttributeName> <value> [value ...]\n" +
				"  setAttribute <ig> <dn|x509|email> <identity> <groupPath> <AttributeName> <value> [value ...]\n" +
				"The first argument specifies what kind of attribute will be set: " +
				"group attribute, identity global attribute, or identity attribute valid only in particular group." +
				"\n" +
				"Example:\n" +
				"  setAttribute ig email ann@example.com /group urn:unicore:attrType:user:proffession teacher\n", 4);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// A null element ends the command with no server call.
		Element e = getElement(args, 1, args.length);
		if (e == null)
			return true;
		// Example: with the name at index 3, as for "setAttribute group /g name v", fewer than
		// five arguments stop the command.
		int next = getAttributeNameIndex(e);
		// At least one value is required after the name.
		if (next + 1 >= args.length)
		{
			System.out.println("Not enough arguments.");
			return true;
		}
		// Passes the name and the argument range from next + 1 to the end, so every argument after
		// the name is handed over.
		Attribute a = getAttribute(args[next], args, next + 1, args.length);
		cm.voMan.setAttribute(e, a, true);
		System.out.println("Set attribute " + a + " of element " + e);
		return true;
	}
}
