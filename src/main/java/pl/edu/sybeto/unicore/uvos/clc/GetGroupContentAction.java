/*
 * Implements getContent, which builds a Group from the path argument, fetches the group's elements
 * and prints one "|-- " line per element.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetGroupContentAction extends AbstractAction
{
	GetGroupContentAction(ConnectionManager cm)
	{
		super(cm, "getContent", "Returns the content (subgroups and identities) of the given group.\n" + 
				"Syntax:\n" + 
				"   getContent <groupPath>\n" + 
				"Example:\n" + 
				"  getContent /group\n", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException 
	{
		Group g = new Group(args[1]);
		List<Element> c;
		// A null qTime means the current state is queried; otherwise the history service returns
		// the content as it was at qTime.
		if (cm.qTime == null)
			c = cm.voQuery.getGroupContent(g);
		else
			c = cm.voQueryHistory.getGroupContent(g, cm.qTime);
		System.out.println("Group " + g + " content:");
		for (Element e: c)
			System.out.println("|-- " + e);
		return true;
	}
}
