/*
 * Implements enableAttribute, which mirrors disableAttribute: an element is parsed from the
 * arguments, the attribute name follows it, and an optional single value narrows the change; the
 * result is printed after the server call returns.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class EnableAttributeAction extends AbstractAction
{
	EnableAttributeAction(ConnectionManager cm)
	{
		super(cm, "enableAttribute", "Enables an attribute value, or all its values if no value is given. Syntax:\n" +
				"  enableAttribute <global> <dn|x509|email> <identity> <AttributeName> [value]\n" +
				"  enableAttribute <group> <groupPath> <AttributeName> [value]\n" +
				"  enableAttribute <ig> <dn|x509|email> <identity> <groupPath> <AttributeName> [value]\n" +
				"The first argument specifies what kind of attribute will be enabled: " +
				"group attribute, identity global attribute, or identity attribute valid only in particular group." +
				"\n" +
				"Example:\n" +
				"  enableAttribute ig email ann@example.com /group urn:unicore:attrType:user:proffession teacher\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// A null element ends the command before anything is sent.
		Element e = getElement(args, 1, args.length);
		if (e == null)
			return true;
		int next = getAttributeNameIndex(e);
		// Example: "enableAttribute group /g" has no name left, so with the name expected at index
		// 3 and only three arguments the message is printed and nothing is sent.
		if (next >= args.length)
		{
			System.out.println("Not enough arguments.");
			return true;
		}
		// A null value means all values of the attribute.
		String value = null;
		// Only args[next + 1] is read; extra arguments beyond it have no effect.
		if (next + 1 < args.length)
			value = args[next + 1];
		cm.voMan.enableAttribute(e, args[next], value);
		System.out.println("Enabled attribute " + args[next] + (value == null ? " (all values)" : " value " + value)
				+ " of element " + e);
		return true;
	}
}
