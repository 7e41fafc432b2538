/*
 * Implements getEvents: parses up to two date-time bounds from pairs of arguments and prints every
 * history event in that range, one per line.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.ModificationEvent;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class GetEventsAction extends AbstractAction
{
	GetEventsAction(ConnectionManager cm)
	{
		super(cm, "getEvents", "Lists history events, optionally limited to a time range. Syntax:\n" +
				"  getEvents [<yyyy-mm-dd> <hh:mm:ss> [<yyyy-mm-dd> <hh:mm:ss>]]\n" +
				"Example:\n" +
				"  getEvents 2007-03-28 21:49:00 2007-04-28 21:49:00\n", 0);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// Null bounds mean the range is open on that side.
		Date from = null;
		Date to = null;
		// Date and time are joined with a literal T before parsing, e.g. "2007-03-28" and
		// "21:49:00" become "2007-03-28T21:49:00", read in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try
		{
			// A bound is read only when both its date and its time are present: three arguments
			// give from, five give both from and to.
			if (args.length > 2)
				from = format.parse(args[1] + "T" + args[2]);
			if (args.length > 4)
				to = format.parse(args[3] + "T" + args[4]);
		} catch (ParseException e)
		{
			System.out.println("Can't parse date and time: " + e.getMessage());
			return true;
		}
		// Both masks are -1, so no category or type is filtered out.
		List<ModificationEvent> events = cm.voQueryHistory.getHistoryEvents(from, to, -1, -1, true);
		System.out.println("History events:");
		for (ModificationEvent ev : events)
			System.out.println(ev);
		return true;
	}
}
