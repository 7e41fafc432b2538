/*
 * Shared fixture for the command-line client tests. It starts a VOServerStub once per JVM and
 * writes a config file pointing at it. Its helpers run command lines through a new CLCExecutor
 * while capturing System.out. Assertions check substrings of the captured text, and assertFails
 * expects a given UVOSException from the commands.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.stub.VOServerStub;

/**
 * Starts the server stand-in once, on a free port, and runs commands against it as main does.
 */
public abstract class ClientTestBase
{
	/**
	 * Path of the config file; it is static and set only once, so the server starts once and every
	 * test class in the JVM shares it.
	 */
	static String conf;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 makes the system pick a free port, and the config points the client at that port
		// over https.
		if (conf == null)
			conf = file("protocol=https\nhost=localhost\nport="
					+ VOServerStub.start("localhost", 0).getAddress().getPort());
	}

	static String file(String text) throws Exception
	{
		// Each call makes a new temporary file, deleted when the JVM exits.
		File f = File.createTempFile("uvos", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	/**
	 * Runs the command lines in one client session and returns what they printed.
	 */
	static String run(String... lines) throws Exception
	{
		// Each run builds a new executor in batch mode, calling processCommandLineAgrs, readConfig
		// and init in that order, so only the server keeps state between runs.
		CLCExecutor executor = new CLCExecutor();
		executor.processCommandLineAgrs(new String[] {"-c", conf, "-b"});
		executor.readConfig();
		executor.init();
		return capture(() -> {
			for (String line : lines)
				executor.invokeInteractiveCommand(line);
		});
	}

	static void assertHas(String out, String... parts)
	{
		for (String part : parts)
			assertTrue(out, out.contains(part));
	}

	static void assertLacks(String out, String part)
	{
		assertTrue(out, !out.contains(part));
	}

	static void assertFails(Class<? extends UVOSException> type, String message, String... lines) throws Exception
	{
		try
		{
			run(lines);
			// Reached only if no command threw; fail's AssertionError is not a UVOSException, so
			// it escapes the catch and fails the test.
			fail(lines[lines.length - 1]);
		} catch (UVOSException e)
		{
			// Compares exact classes, so a subclass of the expected type fails the check.
			assertEquals(type, e.getClass());
			assertHas(e.getMessage(), message);
		}
	}

	interface Code
	{
		void run() throws Exception;
	}

	static String capture(Code code) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, and the finally block restores System.out even when the code throws, so
		// later output goes to the console again.
		System.setOut(new PrintStream(out, true));
		try
		{
			code.run();
		} finally
		{
			System.setOut(old);
		}
		return out.toString();
	}
}
