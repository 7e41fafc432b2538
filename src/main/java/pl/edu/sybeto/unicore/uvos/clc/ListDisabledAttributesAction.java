/*
 * Implements getDisabledAttributes, in which getElement turns the arguments into a group, an
 * identity or an identity-in-group element, whose disabled attributes are then fetched and printed
 * one per line.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class ListDisabledAttributesAction extends AbstractAction
{
	ListDisabledAttributesAction(ConnectionManager cm)
	{
		super(cm, "getDisabledAttributes", "Lists all disabled attributes. Only disabled values are presented. Syntax:\n" +
				"   getDisabledAttributes <global> <dn|x509|email> <identity>\n" + 
				"   getDisabledAttributes <group> <groupPath>\n" + 
				"   getDisabledAttributes <ig> <dn|x509|email> <identity> <groupPath>\n" + 
				"The first argument specifies what kind of attribute will be listed: " +
				"group attribute, identity global attribute, or identity attribute valid only in particular group." + 
				"\n" +
				"Example:\n" + 
			"  getDisabledAttributes ig email ann@example.com /group\n", 2, "listDisabledAttributes");
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		// Every argument from index 1 to the end goes to getElement; a null result means no
		// element could be built, and the command ends without querying the server.
		Element e = getElement(args, 1, args.length);
		if (e == null)
			return true;
		List<Attribute> list = cm.voMan.getDisabledAttributes(e);
		System.out.println("Disabled attributes are:\n");
		for (Attribute a : list)
			System.out.println("  " + a);
		return true;
	}	
}
