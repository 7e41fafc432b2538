/*
 * Base for console commands. Each subclass is built with a shared ConnectionManager, its command
 * name, help text, minimum argument count and optional alias, and implements invoke. invoke
 * receives the whole tokenized line, with the command name at index 0. The protected helpers turn
 * argument tokens into identities, attributes and elements. On bad input they print a message and
 * return null, so callers only check for null and stop.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.IdentityType;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

public abstract class AbstractAction implements Comparable<AbstractAction>
{
	protected String cmd;
	protected String[] aliases;
	protected String help;
	protected int minArgs;
	protected ConnectionManager cm;


	/**
	 * Defaults to no minimum argument count and an empty alias array, so getAliases never returns
	 * null for objects built through these constructors.
	 */
	protected AbstractAction(ConnectionManager cm, String cmd, String help) 
	{
		this.cm = cm;
		this.cmd = cmd;
		this.help = help;
		this.minArgs = 0;
		this.aliases = new String[0];
	}

	protected AbstractAction(ConnectionManager cm, String cmd, String help, int minArgs) 
	{
		this(cm, cmd, help);
		this.minArgs = minArgs;
	}

	protected AbstractAction(ConnectionManager cm, String cmd, String help, int minArgs, String alias) 
	{
		this(cm, cmd, help, minArgs);
		this.aliases = new String[] {alias};
	}

	public String getName()
	{
		return cmd;
	}

	public String getHelp()
	{
		return help;
	}

	public int getMinArgsNumber()
	{
		return minArgs;
	}

	/**
	 * Compares the other action's name against this one, which gives descending name order.
	 */
	public int compareTo(AbstractAction a)
	{
		return a.getName().compareTo(cmd);
	}

	public String[] getAliases()
	{
		return aliases;
	}

	public abstract boolean invoke(String[] args) throws UVOSException;


	/**
	 * Matching is exact and case-sensitive; any other name, e.g. "DN", is reported on standard
	 * output and yields null.
	 */
	protected IdentityType getIdentityType(String name)
	{
		if (name.equals("dn"))
			return IdentityType.DN;
		if (name.equals("email"))
			return IdentityType.EMAIL;
		if (name.equals("x509"))
			return IdentityType.X509CERT;
		System.out.println("Wrong identity type (" + name + ")");
		return null;
	}

	/**
	 * For x509 the argument is a file name, and the bytes read from that file become the value,
	 * decoded with the platform default charset. A read failure prints the stack trace and returns
	 * null. Other types use the argument itself.
	 */
	protected String getIdentityValue(IdentityType it, String arg)
	{
		if (it.equals(IdentityType.X509CERT))
		{
			try
			{
				FileInputStream fis = new FileInputStream(arg);
				int len = fis.available();
				byte[] buffer = new byte[len];
				fis.read(buffer);
				fis.close();
				return new String(buffer);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		} else
			return arg;
	}

	/**
	 * Returns null after either step fails; the label l goes to Identity unchanged and may be
	 * null.
	 */
	protected Identity getIdentity(String type, String v, String l)
	{
		IdentityType it = getIdentityType(type);
		if (it == null)
			return null;
		String value = getIdentityValue(it, v);
		if (value == null)
			return null;
		return new Identity(it, value, l);
	}

	/**
	 * Copies values from valuesStart up to but not including valuesEnd; an empty range gives an
	 * empty value list.
	 */
	protected Attribute getAttribute(String type, String[] values, int valuesStart, int valuesEnd)
	{
		Vector<String> vs = new Vector<String>();
		for (int i=valuesStart;i<valuesEnd;i++)
			vs.add(values[i]);
		return new Attribute(type, vs, null);
	}

	/**
	 * Reads the kind token at argsStart, then that kind's operands; argsEnd is exclusive. Example:
	 * args {cmd, "ig", "email", "a@b", "/g"} with 1 and 5 gives kind "ig" and three operands, so
	 * the element is identity email a@b in group /g.
	 */
	protected Element getElement(String[] args, int argsStart, int argsEnd) 
	{
		String kind = args[argsStart++];
		int nArgs = argsEnd - argsStart;
		if (kind.equals("global"))
		{
			if (nArgs<2)
			{
				System.out.println("Not complete subject specification");
				return null;
			}
			Identity id = getIdentity(args[argsStart], args[argsStart+1], null);
			if (id == null)
				return null;
			return new Element(null, id);
		}
		if (kind.equals("group"))
		{
			if (nArgs<1)
			{
				System.out.println("Not complete subject specification");
				return null;
			}
			Group g = new Group(args[argsStart]);
			return new Element(g, null);
		}
		if (kind.equals("ig"))
		{
			if (nArgs<3)
			{
				System.out.println("Not complete subject specification");
				return null;
			}
			Identity id = getIdentity(args[argsStart], args[argsStart+1], null);
			if (id == null)
				return null;
			Group g = new Group(args[argsStart+2]);
			return new Element(g, id);
		}
		System.out.println("Unknown element kind: " + kind);
		return null;
	}

	/**
	 * Index of the attribute name that follows an element given from index 1 on. Group: path at 2,
	 * name at 3. Global identity: type, value, name at 4. Identity in group: name at 5.
	 */
	protected int getAttributeNameIndex(Element e)
	{
		int next = 3;
		if (e.getIdentity() != null)
		{
			next++;
			if (e.getGroup() != null)
				next++;
		}
		return next;
	}
}
