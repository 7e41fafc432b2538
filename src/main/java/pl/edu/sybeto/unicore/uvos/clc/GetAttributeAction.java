/*
 * Implements getAttribute: parses an element, takes the attribute name that follows it and prints
 * every attribute the query returns for that name, either live or as of cm.qTime.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetAttributeAction extends AbstractAction
{
	GetAttributeAction(ConnectionManager cm)
	{
		super(cm, "getAttribute", "Returns the (effective) attribute of an element. Syntax:\n" +
				"   getAttribute <global> <dn|x509|email> <identity> <AttributeName>\n" +
				"   getAttribute <group> <groupPath> <AttributeName>\n" +
				"   getAttribute <ig> <dn|x509|email> <identity> <groupPath> <AttributeName>\n" +
				"The first argument specifies what kind of attribute will be returned: " +
				"group attribute, identity global attribute, or identity attribute valid only in particular group." +
				"\n" +
				"Example:\n" +
				"  getAttribute ig email ann@example.com /group urn:unicore:attrType:user:proffession\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// A null element ends the command before any query.
		Element e = getElement(args, 1, args.length);
		if (e == null)
			return true;
		int next = getAttributeNameIndex(e);
		// Example: with the name expected at index 3, as for "getAttribute group /g", three
		// arguments print the message and make no query.
		if (next >= args.length)
		{
			System.out.println("Not enough arguments.");
			return true;
		}
		List<Attribute> list;
		// Same call as the full listing, but with args[next] in place of a null name, so only that
		// attribute is asked for; the history branch adds cm.qTime.
		if (cm.qTime == null)
			list = cm.voQuery.getAttributes(e, args[next], true, true, true);
		else
			list = cm.voQueryHistory.getAttributes(e, args[next], true, true, true, cm.qTime);
		System.out.println("Attribute " + args[next] + " of " + e + ":");
		// The result is a list, so a name may print several lines or none.
		for (Attribute a : list)
			System.out.println("  " + a);
		return true;
	}
}
