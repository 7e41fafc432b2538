/*
 * Implements the getServerInfo console command, which prints either a parsed server description or
 * the raw service-info XML from the connection's GLUE source.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import org.apache.xmlbeans.XmlOptions;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

public class GetGlueInfoAction extends AbstractAction
{

	public GetGlueInfoAction(ConnectionManager cm)
	{
		super(cm, "getServerInfo", "Retrieves GLUE information exposed by the server.\n" + 
				"Syntax:\n" + 
				"   getServerInfo [full]\n" + 
				"If the optional arg is given then raw Glue 2 XML is printed. Otherwise only a parsed " +
				"information (including server's version) is presented." +
				"Example:\n" + 
				"   getServerInfo full\n", 0);
	}

	@Override
	public boolean invoke(String[] args) throws UVOSException
	{
		boolean full = false;
		// Only the exact, case-sensitive word "full" as the first argument selects raw XML; any
		// other word is ignored and the parsed description is printed, and extra arguments are
		// never read.
		if (args.length > 1 && args[1].equals("full"))
			full = true;
		if (full)
			System.out.println(cm.glueIP.getServiceInfo().xmlText(new XmlOptions().setSavePrettyPrint()));
		else 
			System.out.println(cm.glueIP.getServerDescription());
		return true;
	}

}
