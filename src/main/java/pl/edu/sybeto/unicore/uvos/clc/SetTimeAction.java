/*
 * Command that sets or clears the point in time kept in the connection's qTime: 'now' clears it to
 * null, otherwise a date and a time are parsed into it and echoed back.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class SetTimeAction extends AbstractAction
{
	SetTimeAction(ConnectionManager cm)
	{
		super(cm, "setTime", "Sets the time for which queries are answered ('now' for the current state). Syntax:\n" +
				"  setTime <yyyy-mm-dd> <hh:mm:ss>\n" +
				"  setTime now\n" +
				"Example:\n" +
				"  setTime 2007-03-28 21:49:00\n", 1);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		// This is checked before the length test so that 'now' works with a single argument.
		if (args[1].equals("now"))
		{
			cm.qTime = null;
			System.out.println("Query time set to: now");
			return true;
		}
		if (args.length < 3)
		{
			System.out.println("Not enough arguments.");
			return true;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try
		{
			// The date and time are joined with a literal T to match the pattern, so '2007-03-28'
			// and '21:49:00' become '2007-03-28T21:49:00'; on a parse error qTime keeps its
			// previous value.
			cm.qTime = format.parse(args[1] + "T" + args[2]);
		} catch (ParseException e)
		{
			System.out.println("Can't parse date and time: " + e.getMessage());
			return true;
		}
		System.out.println("Query time set to: " + format.format(cm.qTime));
		return true;
	}
}
