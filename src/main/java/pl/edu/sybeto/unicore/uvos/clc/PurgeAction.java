/*
 * Implements purgeHistory, which joins the date and time arguments into one timestamp, parses it,
 * asks the management service to purge history older than that moment and echoes the parsed
 * moment.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

class PurgeAction extends AbstractAction
{
	PurgeAction(ConnectionManager cm)
	{
		super(cm, "purgeHistory", "Deletes all historical content of database which is older then requested. Syntax:\n" +
				"  purgeHistory <yyyy-mm-dd> <hh:mm:ss>\n\n" +
				"Example:\n" +
				"  purgeHistory 2007-03-28 21:49:00\n", 2);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException {
		Date deleteFrom = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try
		{
			// The two arguments are joined with a literal T to match the pattern's 'T'. A parse
			// failure prints the parser's message and returns true without purging.
			deleteFrom = format.parse(args[1] + "T" + args[2]);
		} catch (ParseException e)
		{
			System.out.println("Can't parse date and time: " + e.getMessage());
			return true;
		}
		cm.voMan.purgeHistoricalData(deleteFrom);
		System.out.println("Deleted all historical entries older then: " + format.format(deleteFrom));
		return true;
	}
}
