/*
 * Exercises each command of the client in its own test against the shared VOServerStub, through
 * one or more sessions of run. The server keeps its data for the whole JVM, so each test uses
 * group and identity names of its own. Where the server assigns an id, id() reads it back from the
 * command output and passes it to later commands.
 */
package pl.edu.sybeto.unicore.uvos.clc;

import static org.junit.Assert.assertFalse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import pl.edu.sybeto.unicore.uvos.api.exceptions.IdentityNotKnownException;

/**
 * One test a command, each through a client session against the server stand-in.
 */
public class CommandsTest extends ClientTestBase
{
	/**
	 * Returns the first capture group of the first match. With output "12: Form A" and regex
	 * "(\d+): Form A" it gives "12". If nothing matches, group throws IllegalStateException and
	 * the test fails.
	 */
	static String id(String out, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(out);
		m.find();
		return m.group(1);
	}

	@Test
	public void addGroupAndGetContent() throws Exception
	{
		// The second session sees the group, which shows the state lives on the server and not in
		// the executor.
		assertHas(run("addGroup / math"), "Added group: /math");
		assertHas(run("getContent /"), "|-- group /math");
	}

	@Test
	public void removeGroup() throws Exception
	{
		run("addGroup / rg", "addGroup /rg sub", "removeGroup /rg true");
		// Any "/rg" text fails the check, so both /rg and its sub-group must be gone.
		assertLacks(run("getContent /"), "/rg");
	}

	@Test
	public void copyGroup() throws Exception
	{
		assertHas(run("addGroup / cg", "addGroup /cg sub", "copyGroup /cg / cg2 true"), "Copied group /cg to: /cg2");
		assertHas(run("getContent /cg2"), "group /cg2/sub");
		// The newline stops "/cg2" from matching; only a line ending in "/cg" counts.
		assertLacks(run("getContent /"), "/cg\n");
	}

	@Test
	public void addIdentityAndGetIdentities() throws Exception
	{
		assertHas(run("addIdentity email ann@example.com Ann"), "Added identity: [email] ann@example.com (Ann)");
		// The passwd and secret words before the label still leave Pat as the label.
		assertHas(run("addIdentity email pw@example.com passwd secret Pat"), "pw@example.com (Pat)");
		assertHas(run("listIdentities"), "ann@example.com (Ann)", "pw@example.com (Pat)");
	}

	@Test
	public void equivalentIdentities() throws Exception
	{
		run("addIdentity email eq1@example.com Eve", "addEquivalentIdentity email eq2@example.com email eq1@example.com");
		assertHas(run("areEquivalent email eq1@example.com email eq2@example.com"), "? TRUE");
		// eq2 was added with no label yet shows Eve, the label of the identity it was made
		// equivalent to.
		assertHas(run("getEquivalents email eq2@example.com"), "eq1@example.com (Eve)", "eq2@example.com (Eve)");
	}

	@Test
	public void removeIdentity() throws Exception
	{
		run("addIdentity email gone@example.com", "removeIdentity email gone@example.com");
		assertLacks(run("getIdentities"), "gone@example.com");
	}

	@Test
	public void membership() throws Exception
	{
		run("addGroup / m1", "addGroup /m1 m2", "addIdentity email mem@example.com");
		assertHas(run("addToGroup email mem@example.com /m1/m2"), "to group: /m1/m2");
		// Placement in /m1/m2 makes the identity an effective member of the parent /m1, but not an
		// exact one.
		assertHas(run("isMember email mem@example.com /m1"), "exactely in group /m1? false", "effectively in group /m1? true");
		// "/m1\n" checks that /m1 is listed on its own, not only as the start of /m1/m2.
		assertHas(run("getGroups email mem@example.com true"), "/m1\n", "/m1/m2");
		assertHas(run("getContent /m1/m2"), "mem@example.com");
		run("removeFromGroup email mem@example.com /m1/m2");
		// After removal the identity is not even an effective member of /m1/m2.
		assertHas(run("isMember email mem@example.com /m1/m2"), "effectively in group /m1/m2? false");
	}

	@Test
	public void setLabel() throws Exception
	{
		assertHas(run("addIdentity email lab@example.com", "setLabel email lab@example.com Lab"), "to: Lab");
		assertHas(run("getIdentities"), "lab@example.com (Lab)");
	}

	@Test
	public void attributes() throws Exception
	{
		run("addGroup / at", "setAttribute group /at color red blue", "setAttribute group /at size big");
		// Values keep the order they were given in and are shown in brackets.
		assertHas(run("getAttributes group /at"), "color = [red, blue]", "size = [big]");
		String one = run("getAttribute group /at size");
		assertHas(one, "size = [big]");
		// getAttribute prints only the named attribute.
		assertLacks(one, "color");
		run("removeAttribute group /at size");
		assertLacks(run("getAttributes group /at"), "size");
	}

	@Test
	public void disableAndEnableAttributes() throws Exception
	{
		run("addIdentity email da@example.com", "setAttribute global email da@example.com color red blue");
		run("disableAttribute global email da@example.com color red");
		// Disabling red moves it to the disabled list and leaves blue as the only listed value of
		// color.
		assertHas(run("getDisabledAttributes global email da@example.com"), "color = [red]");
		assertHas(run("getAttributes global email da@example.com"), "color = [blue]");
		run("enableAttribute global email da@example.com color");
		// enableAttribute given only the name leaves no disabled value of color.
		assertLacks(run("getDisabledAttributes global email da@example.com"), "color");
	}

	@Test
	public void attributeTypes() throws Exception
	{
		// The quoted text stays one argument, and the listing prints it on an indented second
		// line.
		run("updateAType at1 short \"long text\"");
		assertHas(run("getATypes"), "at1: short\n   long text");
		assertHas(run("deleteAType at1"), "Deleted attribute type at1");
		// listATypes is the alias of getATypes, as the help test shows.
		assertLacks(run("listATypes"), "at1");
		// Deleting an unknown type is reported in the output rather than thrown, since run returns
		// it normally.
		assertHas(run("deleteAType at1"), "Attribute type at1 is not known");
	}

	@Test
	public void identityTypes() throws Exception
	{
		// Each identity type is printed indented on its own line; the newlines stop "dn" from
		// matching inside another word.
		assertHas(run("getITypes"), "  dn\n", "  email\n", "  x509\n");
	}

	@Test
	public void authorizationPolicy() throws Exception
	{
		// The m designator is listed as MEMBER, and the a designator takes a further name, here
		// role, before its permissions.
		run("addGroup / az", "setAuthz /az m READ WRITE", "setAuthz /az a role ADMIN");
		assertHas(run("getAuthz /az"), "MEMBER: [READ, WRITE]", "role");
		run("removeAuthz /az m");
		assertLacks(run("getAuthz /az"), "MEMBER");
	}

	@Test
	public void permissions() throws Exception
	{
		run("addGroup / pg", "addIdentity email pm@example.com", "addToGroup email pm@example.com /pg", "setAuthz /pg m WRITE");
		// pm is a member of /pg, so its permissions there come from the MEMBER entry just set.
		assertHas(run("getPerms group /pg email pm@example.com"), "[WRITE]");
		// Only the heading is checked, because other tests may change the global policy.
		assertHas(run("getPerms global email pm@example.com"), "Global permissions: [");
	}

	@Test
	public void changePasswordAndStatus() throws Exception
	{
		run("addIdentity email cp@example.com");
		assertHas(run("changePasswd email cp@example.com newOne"), "Changed password of [email] cp@example.com");
		assertHas(run("setIdentityStatus email cp@example.com false"), "cp@example.com disabled");
		// Both changes are recorded on the server as events, with the identity and the new status.
		assertHas(run("getEvents"), "Authentication data changed [[email] cp@example.com]",
				"Status set [[email] cp@example.com, disabled]");
	}

	@Test
	public void myIdentities() throws Exception
	{
		run("addIdentity dn \"CN=Dummy Client,O=Example VO,C=PL\" Me",
				"addEquivalentIdentity email me@example.com dn \"CN=Dummy Client,O=Example VO,C=PL\"");
		// Both the dn identity and its email equivalent are listed, each with the label Me.
		assertHas(run("getMyIds"), "[dn] CN=Dummy Client,O=Example VO,C=PL (Me)", "[email] me@example.com (Me)");
	}

	@Test
	public void setTimeAnswersAsThen() throws Exception
	{
		run("addGroup / h", "addIdentity email h1@example.com", "addToGroup email h1@example.com /h");
		// The timestamp has one-second resolution, so the sleep puts before strictly after the
		// setup and before the later changes.
		Thread.sleep(1100);
		String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		run("addGroup /h later", "addToGroup email h1@example.com /h/later", "setAttribute group /h a b",
				"addEquivalentIdentity email h2@example.com email h1@example.com");
		// setTime affects the commands after it in the same session, so every query here answers
		// as of before.
		String then = run("setTime " + before, "getContent /h", "getGroups email h1@example.com",
				"isMember email h1@example.com /h", "getEquivalents email h1@example.com", "getIdentities",
				"getAttributes group /h", "getAttribute group /h a");
		assertHas(then, "Query time set to:", "exactely in group /h? true");
		assertLacks(then, "later");
		assertLacks(then, "h2@");
		assertLacks(then, "a = [b]");
		// setTime now returns the same session to the current state, where /h/later and the
		// equivalence exist.
		String now = run("setTime " + before, "setTime now", "getContent /h", "areEquivalent email h1@example.com email h2@example.com");
		assertHas(now, "/h/later", "? TRUE");
		// At the earlier time h2 did not exist, so the query throws IdentityNotKnownException
		// naming it.
		assertFails(IdentityNotKnownException.class, "h2@", "setTime " + before,
				"areEquivalent email h1@example.com email h2@example.com");
	}

	@Test
	public void eventsAndPurge() throws Exception
	{
		run("addGroup / ev");
		assertHas(run("getEvents"), "/ev");
		Thread.sleep(1100);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The command echoes the time in ISO form, with T in place of the space between date and
		// time.
		assertHas(run("purgeHistory " + now), "older then: " + now.replace(' ', 'T'));
		assertLacks(run("getEvents"), "/ev");
	}

	@Test
	public void notifications() throws Exception
	{
		assertHas(run("addNotification removeGroup nf@example.com /nf"), "will be sent to nf@example.com");
		// The server assigns the id, so it is read from the listing.
		String id = id(run("getNotifications removeGroup"), "(\\d+): removeGroup -> nf@example.com");
		assertHas(run("removeNotification " + id), "Notification no " + id + " was removed.");
		assertLacks(run("listNotifications"), "nf@example.com");
	}

	@Test
	public void applicationForms() throws Exception
	{
		// Two %s slots: an optional Id element, then the friendly name. With an Id,
		// setApplicationForm true replaces that form.
		String form = "<VOApplicationForm xmlns='urn:voclc:internal:app'>%s<FriendlyName>%s</FriendlyName>"
				+ "<Group>/</Group></VOApplicationForm>";
		assertHas(run("setApplicationForm false " + file(String.format(form, "", "Form A"))), "with name Form A");
		String id = id(run("getApplicationForms"), "(\\d+): Form A");
		String update = file(String.format(form, "<Id>" + id + "</Id>", "Form B"));
		assertHas(run("setApplicationForm true " + update), "Updated application form with id " + id);
		assertHas(run("listApplicationForms"), id + ": Form B");
		assertHas(run("removeApplicationForm " + id), "Removed application form with id " + id);
		assertLacks(run("getApplicationForms"), "Form B");
	}

	@Test
	public void applications() throws Exception
	{
		String form = file("<VOApplicationForm xmlns='urn:voclc:internal:app'><FriendlyName>Apps</FriendlyName>"
				+ "<Group>/apps</Group></VOApplicationForm>");
		run("addGroup / apps", "setApplicationForm false " + form);
		String formId = id(run("getApplicationForms"), "(\\d+): Apps");
		// The content of the CSR file is sent with the application and shows in the PENDING
		// listing.
		String app = id(run("submitApplication " + formId + " email ap@example.com " + file("CSR TEXT")), "with id (\\d+)");
		assertHas(run("getApplications " + formId + " PENDING"), "ap@example.com", "CSR TEXT");
		// Accepting with confirmation off and the note welcome marks the application ACCEPTED and
		// puts the applicant into the form's group /apps.
		assertHas(run("processApplication " + app + " ACCEPT false welcome"), "processed successfuly");
		assertHas(run("getApplication " + app), "ACCEPTED", "welcome");
		assertHas(run("isMember email ap@example.com /apps"), "exactely in group /apps? true");
		// updateCSRApplication attaches the certificate file's text to the accepted application.
		assertHas(run("updateCSRApplication " + app + " " + file("CERT TEXT") + " false"), "was accepted");
		assertHas(run("getApplication " + app), "CERT TEXT");
	}

	@Test
	public void serverInfo() throws Exception
	{
		assertHas(run("getServerInfo"), "Name: ", "Version: ", "MiddlewareName: ");
		// The full form prints the raw XML document instead of selected fields.
		assertHas(run("getServerInfo full"), "<", "ImplementationVersion");
	}

	@Test
	public void help() throws Exception
	{
		// An alias is printed in parentheses after its command name.
		assertHas(run("help"), "  getATypes (listATypes)\n", "  exit (quit)\n");
		assertHas(run("help setAuthz"), "Help for command: setAuthz\n", "Syntax:");
		String all = run("helpAll");
		// helpAll must describe each command only once, even a command that has an alias.
		assertFalse(all, all.indexOf("Command: getATypes") != all.lastIndexOf("Command: getATypes"));
	}
}
