/*
 * Tests CLCExecutor as it starts from main: the usage text for missing or bad options, batch mode
 * with a command on the command line, how -i and -b set the mode and the remaining words, the exit
 * and quit commands, and the interactive console fed through a child JVM's standard input.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.junit.Test;

/**
 * The program as it starts: its options, batch mode and the console.
 */
public class MainTest extends ClientTestBase
{
	@Test
	public void noArgumentsPrintUsage() throws Exception
	{
		assertHas(capture(() -> CLCExecutor.main(new String[0])), "The basic syntax is:", "-b   Use batch mode.");
	}

	@Test
	public void batchModeWithConfigFile() throws Exception
	{
		// The words after the options form one batch command run against the shared server, and a
		// later session sees its result.
		assertHas(capture(() -> CLCExecutor.main(new String[] {"-c", conf, "-b", "addGroup", "/", "batch"})),
				"Added group: /batch");
		assertHas(run("getContent /"), "group /batch");
	}

	@Test
	public void optionForms() throws Exception
	{
		CLCExecutor e = new CLCExecutor();
		// processCommandLineAgrs returns true for usable options and false after printing the
		// usage.
		assertTrue(e.processCommandLineAgrs(new String[] {"-i"}));
		assertTrue(e.isInteractive());
		e = new CLCExecutor();
		assertTrue(e.processCommandLineAgrs(new String[] {"-c", "my.conf", "-b", "getContent", "/"}));
		assertFalse(e.isInteractive());
		assertArrayEquals(new String[] {"getContent", "/"}, e.getParsedLine());
		String usage = capture(() -> {
			assertFalse(new CLCExecutor().processCommandLineAgrs(new String[] {"-c", "my.conf"}));
			assertFalse(new CLCExecutor().processCommandLineAgrs(new String[] {"-x"}));
		});
		// Two bad option sets each print the usage once, so the captured text holds it exactly
		// twice.
		assertEquals(2, usage.split("The basic syntax is:").length - 1);
	}

	@Test
	public void exitAndQuitEndTheSession() throws Exception
	{
		CLCExecutor e = new CLCExecutor();
		e.processCommandLineAgrs(new String[] {"-c", conf, "-i"});
		e.readConfig();
		e.init();
		// parseLine returns false for exit and quit, which ends the session, and true to go on.
		assertFalse(e.parseLine(new String[] {"exit"}));
		assertFalse(e.parseLine(new String[] {"quit"}));
		assertTrue(e.parseLine(new String[] {"help"}));
	}

	@Test
	public void console() throws Exception
	{
		assertHas(console("addGroup / console\nremoveIdentity email nobody@example.com\nhelp\nexit\n"),
				"Type 'help' to get started.", "Added group: /console", "ERROR OCCURED:",
				"IdentityNotKnownException", "Available commands are:");
		// The end of input, with no exit command, ends the session as exit does.
		assertLacks(console("help\n"), "ERROR");
	}

	/**
	 * Runs the console in a child process fed with the input; it must end with status 0.
	 */
	private static String console(String input) throws Exception
	{
		// A child JVM, started with this JVM's java and class path, gives the console real process
		// input instead of this JVM's System.in.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), CLCExecutor.class.getName(), "-c", conf, "-i")
				.redirectErrorStream(true).start();
		// Closing the stream sends end of input, which the second console case relies on.
		try (OutputStream in = p.getOutputStream())
		{
			in.write(input.getBytes());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads the output until the child closes it; stderr is merged in, so error reports are
		// captured too.
		p.getInputStream().transferTo(out);
		// If the exit status is not 0, the captured output becomes the failure message.
		assertEquals(out.toString(), 0, p.waitFor());
		return out.toString();
	}
}
