/*
 * Implements getAttributes: parses an element and prints every attribute returned for it, one per
 * line, from either the live query or the history query as of cm.qTime.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetAllAttributesAction extends AbstractAction
{
	GetAllAttributesAction(ConnectionManager cm)
	{
		super(cm, "getAttributes", "Lists all (effective) attributes of an element. Syntax:\n" +
				"   getAttributes <global> <dn|x509|email> <identity>\n" +
				"   getAttributes <group> <groupPath>\n" +
				"   getAttributes <ig> <dn|x509|email> <identity> <groupPath>\n" +
				"The first argument specifies what kind of attributes will be listed: " +
				"group attributes, identity global attributes, or identity attributes valid only in particular group." +
				"\n" +
				"Example:\n" +
				"  getAttributes ig email ann@example.com /group\n", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// A null element ends the command before any query is made.
		Element e = getElement(args, 1, args.length);
		if (e == null)
			return true;
		List<Attribute> list;
		// A null name asks for all attributes; the same three true flags go to both the live and
		// the history call, so the two paths differ only in the time argument.
		if (cm.qTime == null)
			list = cm.voQuery.getAttributes(e, null, true, true, true);
		else
			list = cm.voQueryHistory.getAttributes(e, null, true, true, true, cm.qTime);
		System.out.println("Attributes of " + e + " are:");
		for (Attribute a : list)
			System.out.println("  " + a);
		return true;
	}
}
