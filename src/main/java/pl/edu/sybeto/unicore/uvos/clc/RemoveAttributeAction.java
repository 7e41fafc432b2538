/*
 * Implements removeAttribute, in which getElement builds the target element from the leading
 * arguments and getAttributeNameIndex gives the position of the attribute name. The management
 * service then removes that attribute.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class RemoveAttributeAction extends AbstractAction
{
	RemoveAttributeAction(ConnectionManager cm)
	{
		super(cm, "removeAttribute", "Removes an attribute. Syntax:\n" +
				"  removeAttribute <global> <dn|x509|email> <identity> <AttributeName>\n" + 
				"  removeAttribute <group> <groupPath> <AttributeName>\n" + 
				"  removeAttribute <ig> <dn|x509|email> <identity> <groupPath><AttributeName>\n" + 
				"The first argument specifies what kind of attribute will be removed: " +
				"group attribute, identity global attribute, or identity attribute valid only in particular group." + 
				"\n" +
				"Example:\n" + 
				"  removeAttribute ig email ann@example.com /group urn:unicore:attrType:user:proffession\n", 3);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		Element e = getElement(args, 1, args.length);
		if (e == null)
			return true;
		// The name's position depends on the element found, because the group, global and in-group
		// forms in the help take different numbers of arguments. If the index falls past the end,
		// the command prints a message and stops.
		int next = getAttributeNameIndex(e);
		if (next >= args.length)
		{
			System.out.println("Not enough arguments.");
			return true;
		}
		cm.voMan.removeAttribute(e, args[next]);
		System.out.println("Removed attribute " + args[next] + " of element " + e);
		return true;
	}	
}
