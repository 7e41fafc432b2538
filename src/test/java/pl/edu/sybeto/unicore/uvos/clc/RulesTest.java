/*
 * Checks the command-line client's input rules and failure paths: how command lines are split and
 * quoted, how missing arguments, unknown commands, bad element kinds and unparsable values are
 * reported, how server faults arrive, what configuration values fall back to, keystore failures at
 * init and the text built from a GLUE service description. Most tests drive commands through the
 * inherited run helper and check its output with assertHas or assertLacks, or expect an exception
 * through assertFails. State made by one run, such as a group, is seen by the next run in the same
 * test.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.log4j.Logger;
import org.junit.Test;

import pl.edu.sybeto.unicore.uvos.api.exceptions.IdentityNotKnownException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InvalidValueException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.client.util.ConfigHelper;
import pl.edu.sybeto.unicore.uvos.util.Configuration;
import pl.edu.sybeto.unicore.uvos.wsclient.api.WSGLUEClient;

import xmlbeans.pl.edu.icm.uvos.cisprovider.GetServiceInfoResponseDocument;
import xmlbeans.pl.edu.icm.uvos.glue2.EndpointT;
import xmlbeans.pl.edu.icm.uvos.glue2.ServiceT;

/**
 * The rules and error paths that the commands rest on.
 */
public class RulesTest extends ClientTestBase
{
	@Test
	public void quotingAndSpacing() throws Exception
	{
		// Extra spaces are skipped, double quotes keep "two words" as one name, and the text right
		// after a closing single quote does not join the name, as the expected "/a b" shows. The
		// blank line and the empty-quoted line are only required not to make run throw.
		assertHas(run("  addGroup   /  \"two words\"", "addGroup / 'a b'c", "", "\"\" ignored"),
				"Added group: /two words\n", "Added group: /a b\n");
		// The group added with a quoted name is listed under its full name, space included.
		assertHas(run("getContent /"), "group /two words\n");
	}

	@Test
	public void tooFewArgumentsAndUnknownCommands() throws Exception
	{
		assertHas(run("addGroup /"), "There must be at least 2 arguments to the 'addGroup' command.");
		assertHas(run("nonsense"), "Command 'nonsense' not found.");
		// A group element with an identity type but no value is reported as too short.
		assertHas(run("getPerms group /g email"), "Not enough arguments");
		assertHas(run("removeAttribute global email x@example.com"), "Not enough arguments.");
	}

	@Test
	public void elementKinds() throws Exception
	{
		assertHas(run("getAttributes planet mars"), "Unknown element kind: planet");
		// The ig kind needs a group path after the identity; the global kind needs an identity
		// value after its type.
		assertHas(run("getAttributes ig email x@example.com"), "Not complete subject specification");
		assertHas(run("getDisabledAttributes global email"), "Not complete subject specification");
		// With the type, value and group all given, the attribute set on that ig element reads
		// back as "color = [green]".
		assertHas(run("addGroup / ig", "addIdentity email ig@example.com",
				"setAttribute ig email ig@example.com /ig color green", "getAttributes ig email ig@example.com /ig"),
				"color = [green]");
	}

	@Test
	public void wrongIdentityType() throws Exception
	{
		assertHas(run("addIdentity phone 123"), "Wrong identity type (phone)");
	}

	@Test
	public void x509IdentityFromFile() throws Exception
	{
		// The x509 value is a path to a PEM file; the client stores the file's text as the
		// identity value and shows the label in parentheses.
		String cert = file("-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n");
		assertHas(run("addIdentity x509 " + cert + " Cert"), "[x509] -----BEGIN CERTIFICATE-----\nMIIB");
		assertHas(run("getIdentities"), "MIIB\n-----END CERTIFICATE-----\n (Cert)");
		// A path that does not exist must add nothing, though the test does not require an
		// exception.
		assertLacks(run("addIdentity x509 /no/such/file"), "Added");
	}

	@Test
	public void unparsableValues() throws Exception
	{
		// Month 13 and day 45 fail as dates. Failed date parsing is only printed, while bad
		// integers, enum words and missing files below raise InternalException naming the bad word
		// or path.
		assertHas(run("setTime 2020-13-45 noon"), "Can't parse date and time");
		assertHas(run("purgeHistory yesterday 10:00:00"), "Can't parse date and time");
		assertFails(InternalException.class, "abc is not an integer.", "getApplication abc");
		assertFails(InternalException.class, "x is not an integer.", "processApplication x ACCEPT true");
		assertFails(InternalException.class, "ALLOW is invalid.", "processApplication 1 ALLOW true");
		assertFails(InternalException.class, "DONE is invalid.", "getApplications 1 DONE");
		assertFails(InternalException.class, "FLY is invalid.", "setAuthz / m READ FLY");
		assertFails(InternalException.class, "/no/such.xml", "setApplicationForm false /no/such.xml");
	}

	@Test
	public void serverFaultsArriveAsTheirAPIExceptions() throws Exception
	{
		assertFails(IdentityNotKnownException.class, "nobody@example.com", "removeIdentity email nobody@example.com");
		run("addGroup / full", "addGroup /full sub");
		// /full has the subgroup /full/sub, so the command must not remove it recursively and the
		// server refuses it.
		assertFails(InvalidValueException.class, "/full", "removeGroup /full");
		assertFails(InvalidValueException.class, "/none", "addGroup /none x");
		assertFails(InvalidValueException.class, "999", "getApplication 999");
	}

	@Test
	public void configurationDefaultsAndBadValues() throws Exception
	{
		// port=abc is not an integer and falls back to 2020; SSLauthenticate=maybe still reads as
		// true; protocol is unset and gives "http".
		Configuration c = new Configuration(file("port=abc\nSSLauthenticate=maybe\nkeystorePasswd=k"));
		ConfigHelper h = new ConfigHelper(c);
		assertEquals(2020, h.getServerPort());
		assertTrue(h.doSSLAuthn());
		assertEquals("http", h.getProtocol());
		// No separate key password is set, so the keystore password k serves as the key password.
		assertEquals("k", h.getKeystoreKeyPassword());
		assertEquals(7, c.getAsInt("missing", 7, Logger.getLogger(RulesTest.class)));
	}

	@Test
	public void unreadableKeystoreFailsInit() throws Exception
	{
		// The executor needs this order: command-line arguments first, then the configuration file
		// they name, then init, which opens the keystore.
		CLCExecutor e = new CLCExecutor();
		e.processCommandLineAgrs(new String[] {"-c", file("protocol=https\nkeystore=/no/key.jks"), "-b"});
		e.readConfig();
		try
		{
			e.init();
			// Reached only if init accepts a keystore path that does not exist.
			fail();
		} catch (InternalException ex)
		{
			assertHas(ex.getMessage(), "/no/key.jks");
		}
	}

	@Test
	public void serverDescriptionWithAndWithoutDistribution() throws Exception
	{
		GetServiceInfoResponseDocument doc = GetServiceInfoResponseDocument.Factory.newInstance();
		ServiceT service = doc.addNewGetServiceInfoResponse().addNewService();
		service.setName("VO");
		EndpointT endpoint = service.addNewEndpoint();
		endpoint.setImplementationVersion("2.1");
		// The lambda returns the same document on every call, so the edits made to it below show
		// in later descriptions.
		WSGLUEClient glue = new WSGLUEClient(request -> doc);
		assertEquals("Name: VO\nVersion: 2.1", glue.getServerDescription());
		// Only the MiddlewareName and MiddlewareVersion entries are shown, Other=x is dropped, and
		// every "=" becomes ": ", so "1=2" comes out as "1: 2".
		endpoint.setOtherInfoArray(new String[] {"MiddlewareName=Stack", "Other=x", "MiddlewareVersion=1=2"});
		assertEquals("Name: VO\nVersion: 2.1\nMiddlewareName: Stack\nMiddlewareVersion: 1: 2", glue.getServerDescription());
		// With no endpoint left there is no version to read, so the client must throw a
		// UVOSException whose message mentions endpoints.
		service.removeEndpoint(0);
		try
		{
			glue.getServerVersion();
			fail();
		} catch (UVOSException e)
		{
			assertHas(e.getMessage(), "endpoints");
		}
	}
}
