/*
 * Standalone console client. main parses the options, loads the configuration, builds a
 * ConnectionManager with one client per service at a single server address, and registers every
 * command in a name-to-action map. It then either runs an interactive jline loop or executes the
 * single command given after -b. Each input line is split into tokens by splitCmd, looked up by
 * its first token, checked against the command's minimum argument count and passed whole to the
 * action's invoke. An action returning false ends the interactive loop.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jline.ConsoleReader;
import jline.SimpleCompletor;

import pl.edu.sybeto.unicore.uvos.api.exceptions.AuthenticationException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.IdentityNotKnownException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.client.util.ConfigHelper;
import pl.edu.sybeto.unicore.uvos.client.util.ConfigLoader;
import pl.edu.sybeto.unicore.uvos.util.Configuration;
import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSClientFactory;

/**
 * This is a standalone client to the UVOS WS
 *
 */
public class CLCExecutor
{

	/**
	 * Keys are command names and aliases; an alias maps to the same action object as its name, so
	 * values repeat.
	 */
	private HashMap<String,AbstractAction> actions;
	private String commandLine = null;
	/**
	 * Command and arguments given after -b, with the option itself removed.
	 */
	private String[] parsedLine = null;
	private ConfigHelper conf;
	/**
	 * Stays null unless -c is given, and is passed to ConfigLoader as is.
	 */
	private String configFile = null;
	private ConnectionManager connManager;
	private boolean interactive = false;

	/**
	 * Static, with a single ConnectionManager constructor, so registerAction can create it by
	 * reflection; returning false is what ends commandLoop.
	 */
	private static class ExitAction extends AbstractAction
	{
		ExitAction(ConnectionManager cm)
		{
			super(cm, "exit", "Exits application", 0, "quit");
		}

		@Override
		public boolean invoke(String[] args)
		{
			return false;
		}
	}

	/**
	 * An inner class because it reads the executor's actions map.
	 */
	private class HelpAction extends AbstractAction
	{
		HelpAction(ConnectionManager cm)
		{
			super(cm, "help", "Provides help. Use without arguments to get generic help or with command name " +
					"as parameter to get help on the specified command usage.");
		}

		@Override
		public boolean invoke(String[] args)
		{
			if (args.length > 1)
			{
				// Aliases are keys too, so "help quit" shows the exit command's help.
				AbstractAction a = actions.get(args[1]);
				if (a == null)
					System.out.println("Command " + args[1] + " is not known");
				else
				{
					System.out.println("Help for command: " + args[1] + "\n" + a.getHelp());
				}

			}
			else
			{
				System.out.println("This is command line client which operates on UNICORE VO system. " +
						"Type 'help <CMD>' to get help on every command. Available commands are:\n");
				Iterator<AbstractAction> it = actions.values().iterator();
				List<AbstractAction> list = new ArrayList<AbstractAction>();
				while (it.hasNext())
				{
					AbstractAction aa = it.next();
					if (!list.contains(aa))
						list.add(aa);
				}
				// Reversing the descending order from compareTo lists names alphabetically, e.g.
				// addGroup before exit.
				Collections.sort(list);
				Collections.reverse(list);
				for (AbstractAction a : list)
				{
					System.out.print("  " + a.getName());
					for (String alias : a.getAliases())
						System.out.print(" (" + alias + ")");
					System.out.println();
				}
			}
			return true;
		}
	}

	/**
	 * Prints every command's help text, each command once, in the same alphabetical order as help.
	 */
	private class HelpFullAction extends AbstractAction
	{
		HelpFullAction(ConnectionManager cm)
		{
			super(cm, "helpAll", "Provides full help for all commands.", 0);
		}

		@Override
		public boolean invoke(String[] args)
		{
			System.out.println("This is command line client which operates on UNICORE VO system." +
					" Type 'help <CMD>' to get help on every command. Available commands are:");
			Iterator<AbstractAction> it = actions.values().iterator();
			List<AbstractAction> list = new ArrayList<AbstractAction>();
			while (it.hasNext())
			{
				AbstractAction aa = it.next();
				// Aliases map to the same object, so each command is listed once.
				if (!list.contains(aa))
					list.add(aa);
			}
			Collections.sort(list);
			Collections.reverse(list);
			for (AbstractAction a : list)
			{
				System.out.println("\n------------------------------------\nCommand: " + a.getName() + "\n");
				System.out.println(a.getHelp());
			}
			return true;
		}
	}


	public CLCExecutor() {}

	/**
	 * Parses the options, reads the configuration and connects; then runs the console (-i) or the
	 * one batch command (-b). A failure prints the error and exits with status 1.
	 */
	public static void main(String[] args)
	{
		CLCExecutor executor = new CLCExecutor();
		// No options or invalid options have already printed the usage text.
		if (!executor.processCommandLineAgrs(args))
			return;
		// readConfig exits the process itself on failure, so it sits outside the try.
		executor.readConfig();
		try
		{
			executor.init();
			// In batch mode the action's boolean result is ignored; only an exception changes the
			// exit status.
			if (executor.isInteractive())
				executor.commandLoop();
			else
				executor.parseLine(executor.getParsedLine());
		} catch (Exception e)
		{
			System.err.println("ERROR: " + e);
			System.exit(1);
		}
	}

	/**
	 * Keeps the given manager but leaves the actions map unset. registerAllActions must be called
	 * before any command is parsed.
	 */
	public CLCExecutor(ConnectionManager m)
	{
		this.connManager = m;
	}

	/**
	 * Needs the actions map filled first, since the completer is built from it. If the
	 * ConsoleReader cannot be created, the error is printed and no command runs.
	 */
	public void commandLoop() 
	{
		ConsoleReader in;
		try
		{
			in = new ConsoleReader();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return;
		}
		initReader(in);
		System.out.println("\nThis is a command line client which operates on UNICORE VO system.\n" +
				"  Type 'help' to get started.\n");

		boolean end = false;
		do
		{
			try
			{
				String cmdLine = in.readLine();
				// An action returning false, or the end of input (null), ends the loop. A
				// UVOSException only prints and keeps the session alive.
				end = cmdLine == null || !invokeInteractiveCommand(cmdLine);
				
			} 
			catch (IOException e)
			{
				// A console read error ends the session.
				end = true;
				e.printStackTrace();
			}
			catch (UVOSException e)
			{
				System.err.println("ERROR OCCURED:");
				e.printStackTrace();
			}
			System.out.println();
		} while (!end);
	}

	public String getCommandLine()
	{
		return commandLine;
	}

	public String[] getParsedLine()
	{
		return parsedLine;
	}


	public void init() throws InternalException, IdentityNotKnownException, AuthenticationException, MalformedURLException
	{
		String addr = conf.getProtocol()+"://"+conf.getServerHost()+":"+conf.getServerPort();
		UVOSClientFactory fact = new UVOSClientFactory(conf, conf.getConfiguration());
		connManager = new ConnectionManager(
					fact.getWSManagementClientHL(addr), 
					fact.getWSAuthZClientHL(addr), 
					fact.getWSQueryClientHL(addr), 
					fact.getWSQueryHistoryClientHL(addr), 
					fact.getWSAppsClientHL(addr),
					fact.getWSGlueClientHL(addr),
					null);
		registerAllActions();
	}

	/**
	 * Completion candidates are the primary command names only; aliases such as quit are not
	 * offered.
	 */
	private void initReader(ConsoleReader reader)
	{
		Iterator<AbstractAction> it = actions.values().iterator();
		SimpleCompletor completor = new SimpleCompletor(new String[] {});
		while (it.hasNext())
		{
			AbstractAction aa = it.next();
			completor.addCandidateString(aa.cmd);
		}
		reader.addCompletor(completor);

		reader.setDefaultPrompt("> ");
		reader.setUseHistory(true);
		reader.setUsePagination(true);
	}
	
	public boolean isInteractive()
	{
		return interactive;
	}

	public boolean invokeInteractiveCommand(String cmdLine) throws UVOSException
	{
		String[] tokens = splitCmd(cmdLine);
		return parseLine(tokens);
	}

	/**
	 * Blank input, unknown commands and too few arguments all return true to keep the session
	 * going; the last two print a message. A quoted empty first word, as in "" typed alone, counts
	 * as blank. Otherwise the result is the action's own.
	 */
	public boolean parseLine(String[] tokens) throws UVOSException
	{
		if (tokens.length == 0 || tokens[0].equals(""))
			return true;
		String cmd = tokens[0];
		AbstractAction aa = actions.get(cmd);
		if (aa == null)
		{
			System.out.println("Command '"+cmd+"' not found." +
					" Type 'help' to get started.");
			return true;
		} 
		else
		{
			// Token 0 is the command, so "addGroup /a b" gives three tokens and two arguments,
			// enough for addGroup's minimum of 2.
			if (tokens.length-1 < aa.getMinArgsNumber())
			{
				System.out.println("There must be at least "+aa.getMinArgsNumber()+" arguments to the '"+aa.getName()+"' command.");
				return true;
			} else				
				return aa.invoke(tokens);
		}
	}

	private void printCLHelp()
	{
		System.out.println("This is a command line client which operates on a UNICORE VO system.\n"+
				"It can be used in both interactive and batch mode.\n"+
				"The basic syntax is:\n" +
				"   uvoscmd.??? [-c <configFile>] <-i|-b COMMAND ...>\n"+
				"Options are:\n"+
				"     -i   Enter an intearactive mode.\n" +
				"     -b   Use batch mode. COMMAND is one of the commands used in interactive mode.\n" +
				"          Use 'help' command to see the list or 'help <CMD>' to get help on every command.\n" +
				"\n" +
				"     -c   Configuration file location.\n" +
				"Without options this help message is printed. Options order must be preserved.\n" +
				"\n"+
				"By default the configuration file is read from the conf/uvosClient.conf file.\n" +
				"This can be changed by setting the UVOSCLC_CONFIG environment variable or by -c option."
		);
	}

	/**
	 * Options are positional: -c with its file must come first, then -i or -b. Example: {"-c",
	 * "my.conf", "-b", "help", "addGroup"} sets configFile to my.conf and parsedLine to {"help",
	 * "addGroup"}. Usage is printed and false returned for no arguments, for -c with fewer than
	 * three arguments in all, or for any other option.
	 */
	public boolean processCommandLineAgrs(String[] args)
	{
		if (args.length == 0)
		{
			printCLHelp();
			return false;
		}
		int nextOpt = 0;
		if (args[nextOpt].equals("-c"))
		{
			if (args.length<3)
			{
				printCLHelp();
				return false;
			} else
			{
				nextOpt+=2;
				configFile = args[1];
			}
		}
		
		if (args[nextOpt].equals("-i"))
		{
			interactive = true;
		}
		else if (args[nextOpt].equals("-b") && args.length>nextOpt)
		{
			// Everything after -b is copied; with -b last the array is empty, and parseLine treats
			// it as blank input.
			parsedLine = new String[args.length - nextOpt - 1];
			for (int i=nextOpt+1, j=0; i<args.length;i++, j++)
				parsedLine[j] = args[i];
		} 
		else
		{
			printCLHelp();
			return false;
		}
		return true;
	}

	/**
	 * Any failure loading or wrapping the configuration prints the cause and exits with status 1.
	 */
	public void readConfig()
	{
		conf = null;
		try
		{
			Configuration c = ConfigLoader.readConfig(configFile);
			conf = new ConfigHelper(c);
		}
		catch (Exception e1)
		{
			System.out.println("Can't read configuration: " + e1);
			System.exit(1);
		}
	}

	@SuppressWarnings("boxing")
	private void registerAction(Class<? extends AbstractAction> aa)
	{
		AbstractAction aaObj;
		try
		{
			Constructor<? extends AbstractAction> constructor = aa.getDeclaredConstructor(ConnectionManager.class);
			aaObj = constructor.newInstance(connManager);
		} catch (Exception e)
		{
			System.err.println("Buggy action: can't register action " + aa);
			e.printStackTrace();
			return;
		} 
		actions.put(aaObj.getName(), aaObj);
		String[] aliases = aaObj.getAliases();
		for (String alias: aliases)
			actions.put(alias, aaObj);
	}
	
	public void registerAllActions()
	{
		// Replaces any previous map. The help commands are inner classes whose constructors also
		// take the enclosing executor, so the reflective lookup would not find them; they are
		// created directly.
		actions = new HashMap<String, AbstractAction>();
		
		AbstractAction aaObj = new HelpAction(connManager);
		actions.put(aaObj.getName(), aaObj);
		aaObj = new HelpFullAction(connManager);
		actions.put(aaObj.getName(), aaObj);
		
		registerAction(ExitAction.class);
		
		registerAction(AddGroupAction.class);
		registerAction(RemoveGroupAction.class);
		registerAction(AddIdentityAction.class);
		registerAction(AddIdentityWithEquivAction.class);
		registerAction(RemoveIdentityAction.class);
		registerAction(AddToGroupAction.class);
		registerAction(RemoveFromGroupAction.class);
		registerAction(SetLabelAction.class);
		registerAction(CopyGroupAction.class);
		registerAction(SetAttributeAction.class);
		registerAction(RemoveAttributeAction.class);
		registerAction(DisableAttributeAction.class);
		registerAction(EnableAttributeAction.class);
		registerAction(ListDisabledAttributesAction.class);
		registerAction(ListATypesAction.class);
		registerAction(ListITypesAction.class);
		
		registerAction(PurgeAction.class);
		
		registerAction(IsMemeberAction.class);
		registerAction(GetGroupContentAction.class);
		registerAction(GetAllAttributesAction.class);
		registerAction(GetAttributeAction.class);
		registerAction(GetAllEquivalentsAction.class);
		registerAction(GetAllGroupsAction.class);
		registerAction(AreEquivalentAction.class);
		registerAction(GetAllIdentitiesAction.class);
		
		registerAction(RemoveAuthZAction.class);
		registerAction(SetAuthZAction.class);
		registerAction(GetAuthZAction.class);
		registerAction(GetPermissionsAction.class);
		registerAction(GetMyIdentitiesAction.class);
		
		registerAction(ChangePasswdAction.class);
		registerAction(DeleteATypeAction.class);
		registerAction(UpdateATypeAction.class);
		
		registerAction(SetTimeAction.class);
		registerAction(GetEventsAction.class);
		
		registerAction(SetApplicationFormAction.class);
		registerAction(GetApplicationFormsAction.class);
		registerAction(RemoveApplicationFormAction.class);
		registerAction(ListApplicationsAction.class);
		registerAction(ProcessApplicationAction.class);
		registerAction(UpdateCSRApplicationAction.class);
		registerAction(SubmitApplicationAction.class);
		registerAction(SetIdentityStatusAction.class);
		
		registerAction(ListNotificationsAction.class);
		registerAction(RemoveNotificationAction.class);
		registerAction(AddNotificationAction.class);

		registerAction(GetApplicationAction.class);
		registerAction(GetGlueInfoAction.class);
	}
	
	/**
	 * Splits on spaces only, with single or double quotes grouping text. context holds ' ' between
	 * words, the open quote character inside quotes, or '-' inside an unquoted word. Example:
	 * addIdentity email "a b" Jo gives addIdentity, email, a b and Jo.
	 */
	private String[] splitCmd(String line)
	{
		ArrayList<String> ret = new ArrayList<String>();
		char[] c = line.toCharArray(); 
		char context = ' ';
		StringBuffer curW = new StringBuffer();
		for (int i=0;i<c.length;i++)
		{
			switch(context)
			{
			case ' ':
				switch (c[i])
				{
				case ' ':
					break;
				case '\'':
				case '"':
					context = c[i];
					break;
				default:
					context = '-';
					curW.append(c[i]);
				}
				break;
			case '\'':
			case '"':
				// A closing quote always emits the word, even an empty one, and switches to '-',
				// so text right after it starts a new word: "a"b gives a and b.
				if (c[i] == context)
				{
					context = '-';
					ret.add(curW.toString());
					curW.setLength(0);
				} else
					curW.append(c[i]);
				break;
			default:
				switch (c[i])
				{
				case ' ':
					if (curW.length()>0)
					{
						ret.add(curW.toString());
						curW.setLength(0);
					}
					context = c[i];
					break;
				// Quote characters land here too, so a quote inside an unquoted word is kept
				// literally and a"b stays one word.
				default:
					curW.append(c[i]);
				}
			}
		}
		// Flushes the last word, including any text after a quote that was never closed.
		if (curW.length()>0)
			ret.add(curW.toString());
		return ret.toArray(new String[ret.size()]);
	}
}
