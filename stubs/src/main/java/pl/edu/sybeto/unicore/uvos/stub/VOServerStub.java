/*
 * A stand-in for the VO server, written for running the client without one: it serves the six
 * web service interfaces over HTTPS (client certificate required) and keeps the VO in memory.
 * No owners, no mail, no persistence.
 */
package pl.edu.sybeto.unicore.uvos.stub;

import static pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.XMLBeansMapper.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.*;

import javax.net.ssl.*;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import com.sun.net.httpserver.*;

import pl.edu.sybeto.unicore.uvos.api.*;
import pl.edu.sybeto.unicore.uvos.api.exceptions.IdentityNotKnownException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InvalidValueException;
import pl.edu.sybeto.unicore.uvos.util.Configuration;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.*;

import xmlbeans.pl.edu.icm.uvos.cisprovider.*;
import xmlbeans.pl.edu.icm.uvos.glue2.*;
import xmlbeans.pl.edu.icm.uvos.internal.*;
import xmlbeans.pl.edu.icm.uvos.internal.app.*;

/**
 * One instance holds the state and serves all six interfaces. Every modifying call records a
 * {@link ModificationEvent} and a copy of the state after it, which the history queries read.
 * Event categories: GROUP 1, IDENTITY 2, MEMBERSHIP 4, ATTRIBUTE 8, ATTRIBUTE_TYPE 16, AUTHZ 32,
 * NOTIFICATION 64, APPLICATION 128; types: ADD 1, REMOVE 2, UPDATE 4.
 */
public class VOServerStub implements WSManagementInterface, WSAuthZInterface, WSQueryInterface,
		WSQueryHistoryInterface, WSAppsInterface, CISInfoProvider
{
	public static final int GROUP = 1, IDENTITY = 2, MEMBERSHIP = 4, ATTRIBUTE = 8, ATTRIBUTE_TYPE = 16,
			AUTHZ = 32, NOTIFICATION = 64, APPLICATION = 128, ADD = 1, REMOVE = 2, UPDATE = 4;
	private static final List<String> ID_TYPES = Arrays.asList("dn", "email", "x509");
	private static final char[] PASSWORD = "the!server".toCharArray();
	private static final Logger log = Logger.getLogger(VOServerStub.class);

	/**
	 * The VO, of plain collections and strings. Identities are keyed "type:value", elements
	 * "groupPath\nidentityKey" (either part empty), policies by group path ("": global).
	 */
	static class State implements Serializable
	{
		private static final long serialVersionUID = 1L;
		TreeSet<String> groups = new TreeSet<>(Arrays.asList("/"));
		/** identity to its equivalence class */
		LinkedHashMap<String, Integer> classOf = new LinkedHashMap<>();
		HashMap<Integer, String> labels = new HashMap<>();
		HashMap<String, String> authn = new HashMap<>();
		HashSet<String> disabledIds = new HashSet<>();
		/** group to its direct members */
		TreeMap<String, TreeSet<String>> members = new TreeMap<>();
		/** element to attribute name to value to enabled */
		TreeMap<String, LinkedHashMap<String, LinkedHashMap<String, Boolean>>> attrs = new TreeMap<>();
		/** name to {shortDescription, description} */
		LinkedHashMap<String, String[]> aTypes = new LinkedHashMap<>();
		/** group to designator (OWNER, MEMBER or attribute:name) to permissions */
		TreeMap<String, LinkedHashMap<String, TreeSet<String>>> policy = new TreeMap<>();
		/** id to {action, recipients, groupFilter} */
		TreeMap<Integer, String[]> notifications = new TreeMap<>();
		/** id to {friendlyName, description, group} */
		TreeMap<Integer, String[]> forms = new TreeMap<>();
		/** id to {formId, type, value, label, status, csr, certificate, notes} */
		TreeMap<Integer, String[]> applications = new TreeMap<>();
		int nextClass = 1, nextNotification = 1, nextForm = 1, nextApplication = 1;
	}

	private State state = new State();
	private TreeMap<Long, State> history = new TreeMap<>();
	private List<ModificationEvent> events = new ArrayList<>();
	private String caller;

	public static void main(String[] args) throws Exception
	{
		Configuration conf = new Configuration("conf/uvosClient.conf");
		String host = conf.getAsString("host", "localhost", log);
		int port = args.length > 0 ? Integer.parseInt(args[0]) : conf.getAsInt("port", 2020, log);
		HttpsServer server = start(host, port);
		System.out.println("VO server stand-in listening on https://" + host + ":" + server.getAddress().getPort());
	}

	public static HttpsServer start(String host, int port) throws Exception
	{
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(load("stubs/certs/dummyServer.jks"), PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(load("stubs/certs/dummyServerTruststore.jks"));
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(host, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl)
		{
			@Override
			public void configure(HttpsParameters params)
			{
				SSLParameters p = getSSLContext().getDefaultSSLParameters();
				p.setNeedClientAuth(true);
				params.setNeedClientAuth(true);
				params.setSSLParameters(p);
			}
		});
		VOServerStub stub = new VOServerStub();
		for (Class<?> iface : VOServerStub.class.getInterfaces())
			server.createContext("/" + iface.getSimpleName(), ex -> stub.handle(ex, iface));
		server.start();
		return server;
	}

	private static KeyStore load(String file) throws Exception
	{
		try (InputStream in = new FileInputStream(file))
		{
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(in, PASSWORD);
			return ks;
		}
	}

	private void handle(HttpExchange ex, Class<?> iface) throws IOException
	{
		byte[] answer;
		int status = 200;
		synchronized (this)
		{
			try
			{
				caller = ((X509Certificate) ((HttpsExchange) ex).getSSLSession().getPeerCertificates()[0])
						.getSubjectX500Principal().getName();
				answer = SOAPMessages.serve(ex.getRequestBody(), iface, this);
			} catch (Exception e)
			{
				log.error("Can't serve a call of " + iface.getSimpleName(), e);
				answer = ("Can't serve the call: " + e).getBytes("UTF-8");
				status = 500;
			}
		}
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain");
		ex.sendResponseHeaders(status, answer.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(answer);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T o)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(o);
			}
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void changed(int category, int type, String description, Object... details)
	{
		long now = System.currentTimeMillis();
		events.add(new ModificationEvent(new Date(now), category, type, description, Arrays.toString(details)));
		history.put(now, copy(state));
	}

	/** The state in force at when (null: now); before the first change, the empty one. */
	private State at(Date when)
	{
		if (when == null)
			return state;
		var e = history.floorEntry(when.getTime());
		return e == null ? new State() : e.getValue();
	}

	private static UVOSFault bad(String msg)
	{
		return new UVOSFault(new InvalidValueException(msg));
	}

	private static String key(Identity i)
	{
		return i.getType().getName() + ":" + i.getValue();
	}

	private static String known(State s, Identity i) throws UVOSFault
	{
		if (i == null || !s.classOf.containsKey(key(i)))
			throw new UVOSFault(new IdentityNotKnownException("Unknown identity " + i));
		return key(i);
	}

	private static String known(State s, IdentityDocument d) throws UVOSFault
	{
		return known(s, d == null ? null : map2APIIdentity(d.getIdentity()));
	}

	private static Identity identity(State s, String key)
	{
		int i = key.indexOf(':');
		return new Identity(new IdentityType(key.substring(0, i)), key.substring(i + 1),
				s.labels.get(s.classOf.get(key)));
	}

	private static String group(State s, String path) throws UVOSFault
	{
		if (path != null && path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		if (path == null || !s.groups.contains(path))
			throw bad("Unknown group " + path);
		return path;
	}

	private static String group(State s, GroupDocument d) throws UVOSFault
	{
		return group(s, d == null ? null : d.getGroup().getPath());
	}

	private static String child(String parent, String name) throws UVOSFault
	{
		if (name == null || name.isEmpty() || name.contains("/"))
			throw bad("Invalid group name " + name);
		return parent.equals("/") ? "/" + name : parent + "/" + name;
	}

	private static boolean inTree(String g, String root)
	{
		return g.equals(root) || g.startsWith(root.equals("/") ? "/" : root + "/");
	}

	private static String groupOf(String element)
	{
		return element.substring(0, element.indexOf('\n'));
	}

	private static String element(State s, ElementDocument d) throws UVOSFault
	{
		Element e = map2APIElement(d.getElement());
		if (e.getGroup() == null && e.getIdentity() == null)
			throw bad("An element needs a group or an identity");
		return (e.getGroup() == null ? "" : group(s, e.getGroup().getPath())) + "\n"
				+ (e.getIdentity() == null ? "" : known(s, e.getIdentity()));
	}

	private static boolean member(State s, String key, String group, boolean effective)
	{
		for (var e : s.members.entrySet())
			if (e.getValue().contains(key) && (e.getKey().equals(group) || effective && inTree(e.getKey(), group)))
				return true;
		return false;
	}

	private static IdentitiesListDocument equivalents(State s, String key)
	{
		var d = IdentitiesListDocument.Factory.newInstance();
		var l = d.addNewIdentitiesList();
		for (var e : s.classOf.entrySet())
			if (key == null || e.getValue().equals(s.classOf.get(key)))
				l.addNewElement().set(map2XMLIdentityDoc(identity(s, e.getKey())).getIdentity());
		return d;
	}

	/** The attributes of the element with the values in the given state, enabled or disabled. */
	private static AttributesListDocument attributes(State s, String e, String name, boolean enabled)
	{
		var d = AttributesListDocument.Factory.newInstance();
		var l = d.addNewAttributesList();
		for (var a : s.attrs.getOrDefault(e, new LinkedHashMap<>()).entrySet())
		{
			List<String> values = new ArrayList<>();
			a.getValue().forEach((v, on) -> {
				if (on == enabled)
					values.add(v);
			});
			if ((name == null || name.equals(a.getKey())) && (!values.isEmpty() || enabled && a.getValue().isEmpty()))
				l.addNewElement().set(map2XMLAttributeDoc(new Attribute(a.getKey(), values, null)).getAttribute());
		}
		return d;
	}

	private LinkedHashMap<String, Boolean> attribute(ElementDocument d, String name) throws UVOSFault
	{
		var a = state.attrs.get(element(state, d));
		if (a == null || !a.containsKey(name))
			throw bad("No attribute " + name + " of " + map2APIElement(d.getElement()));
		return a.get(name);
	}

	private void addIdentity(Identity i, Integer cls) throws UVOSFault
	{
		if (!ID_TYPES.contains(i.getType().getName()))
			throw bad("Unknown identity type " + i.getType() + ", known: " + ID_TYPES);
		if (state.classOf.containsKey(key(i)))
			throw bad("The identity " + i + " already exists");
		if (cls == null)
			state.labels.put(cls = state.nextClass++, i.getLabel());
		state.classOf.put(key(i), cls);
		if (i.getAuthnData() != null)
			state.authn.put(key(i), i.getAuthnData());
	}

	/** Removes the subtree of root with all that belongs to it. */
	private static void drop(State s, String root)
	{
		s.groups.removeIf(g -> inTree(g, root));
		s.members.keySet().removeIf(g -> inTree(g, root));
		s.attrs.keySet().removeIf(k -> inTree(groupOf(k), root));
		s.policy.keySet().removeIf(g -> inTree(g, root));
	}

	public GroupDocument addGroup(GroupDocument parent, String name) throws UVOSFault
	{
		String g = child(group(state, parent), name);
		if (!state.groups.add(g))
			throw bad("The group " + g + " already exists");
		changed(GROUP, ADD, "Group added", g);
		return map2XMLGroupDoc(new Group(g));
	}

	public void addIdentity(IdentityDocument toAdd) throws UVOSFault
	{
		Identity i = map2APIIdentity(toAdd.getIdentity());
		addIdentity(i, null);
		changed(IDENTITY, ADD, "Identity added", i);
	}

	public void addIdentity(IdentityDocument toAdd, IdentityDocument equivalent) throws UVOSFault
	{
		Identity i = map2APIIdentity(toAdd.getIdentity());
		String eq = known(state, equivalent);
		addIdentity(i, state.classOf.get(eq));
		changed(IDENTITY, ADD, "Equivalent identity added", i, identity(state, eq));
	}

	public void addToGroup(IdentityDocument toAdd, GroupDocument group) throws UVOSFault
	{
		String k = known(state, toAdd), g = group(state, group);
		if (!state.members.computeIfAbsent(g, x -> new TreeSet<>()).add(k))
			throw bad(k + " is already a member of " + g);
		changed(MEMBERSHIP, ADD, "Added to group", identity(state, k), g);
	}

	public void removeFromGroup(IdentityDocument toRemove, GroupDocument group) throws UVOSFault
	{
		String k = known(state, toRemove), g = group(state, group);
		if (!state.members.getOrDefault(g, new TreeSet<>()).remove(k))
			throw bad(k + " is not a direct member of " + g);
		state.attrs.remove(g + "\n" + k);
		changed(MEMBERSHIP, REMOVE, "Removed from group", identity(state, k), g);
	}

	public void removeGroup(GroupDocument toRemove, boolean recursive) throws UVOSFault
	{
		String g = group(state, toRemove);
		if (g.equals("/"))
			throw bad("The root group can not be removed");
		if (!recursive && (!state.groups.subSet(g + "/", g + "0").isEmpty()
				|| !state.members.getOrDefault(g, new TreeSet<>()).isEmpty()))
			throw bad("The group " + g + " is not empty");
		drop(state, g);
		changed(GROUP, REMOVE, "Group removed", g, recursive ? "recursive" : "non-recursive");
	}

	public GroupDocument copyGroup(GroupDocument toCopy, GroupDocument newParent, String newName,
			boolean removeOriginal) throws UVOSFault
	{
		String src = group(state, toCopy), dst = child(group(state, newParent), newName);
		if (src.equals("/") || inTree(dst, src))
			throw bad("Can't copy " + src + " to " + dst);
		if (state.groups.contains(dst))
			throw bad("The group " + dst + " already exists");
		for (String g : new ArrayList<>(state.groups))
			if (inTree(g, src))
			{
				state.groups.add(dst + g.substring(src.length()));
				if (state.members.containsKey(g))
					state.members.put(dst + g.substring(src.length()), copy(state.members.get(g)));
			}
		for (String k : new ArrayList<>(state.attrs.keySet()))
			if (inTree(groupOf(k), src))
				state.attrs.put(dst + k.substring(src.length()), copy(state.attrs.get(k)));
		if (removeOriginal)
			drop(state, src);
		changed(GROUP, ADD, "Group copied", src, dst, removeOriginal ? "original removed" : "original kept");
		return map2XMLGroupDoc(new Group(dst));
	}

	public void removeIdentity(IdentityDocument toRemove) throws UVOSFault
	{
		String k = known(state, toRemove);
		Identity i = identity(state, k);
		Integer cls = state.classOf.remove(k);
		if (!state.classOf.containsValue(cls))
			state.labels.remove(cls);
		state.authn.remove(k);
		state.disabledIds.remove(k);
		for (TreeSet<String> m : state.members.values())
			m.remove(k);
		state.attrs.keySet().removeIf(x -> x.endsWith("\n" + k));
		changed(IDENTITY, REMOVE, "Identity removed", i);
	}

	public void setIdentityLabel(IdentityDocument toChange, String label) throws UVOSFault
	{
		String k = known(state, toChange);
		state.labels.put(state.classOf.get(k), label);
		changed(IDENTITY, UPDATE, "Label set", identity(state, k));
	}

	public void setIdentityStatus(IdentityDocument toChange, boolean enabled) throws UVOSFault
	{
		String k = known(state, toChange);
		if (enabled)
			state.disabledIds.remove(k);
		else
			state.disabledIds.add(k);
		changed(IDENTITY, UPDATE, "Status set", identity(state, k), enabled ? "enabled" : "disabled");
	}

	public void setAttribute(ElementDocument whom, AttributeDocument toAdd, boolean update) throws UVOSFault
	{
		String e = element(state, whom);
		Attribute a;
		try
		{
			a = map2APIAttribute(toAdd.getAttribute());
		} catch (XmlException ex)
		{
			throw bad(ex.getMessage());
		}
		LinkedHashMap<String, Boolean> values = new LinkedHashMap<>();
		for (String v : a.getValues())
			values.put(v, true);
		state.attrs.computeIfAbsent(e, x -> new LinkedHashMap<>()).put(a.getName(), values);
		changed(ATTRIBUTE, UPDATE, "Attribute set", map2APIElement(whom.getElement()), a);
	}

	public void removeAttribute(ElementDocument whom, String attribute) throws UVOSFault
	{
		attribute(whom, attribute);
		state.attrs.get(element(state, whom)).remove(attribute);
		changed(ATTRIBUTE, REMOVE, "Attribute removed", map2APIElement(whom.getElement()), attribute);
	}

	public void disableAttribute(ElementDocument whose, String attribute, String value) throws UVOSFault
	{
		enable(whose, attribute, value, false);
	}

	public void enableAttribute(ElementDocument whose, String attribute, String value) throws UVOSFault
	{
		enable(whose, attribute, value, true);
	}

	private void enable(ElementDocument whose, String attribute, String value, boolean on) throws UVOSFault
	{
		LinkedHashMap<String, Boolean> values = attribute(whose, attribute);
		if (value != null && !values.containsKey(value))
			throw bad("The attribute " + attribute + " has no value " + value);
		values.replaceAll((v, old) -> value == null || v.equals(value) ? on : old);
		changed(ATTRIBUTE, UPDATE, on ? "Attribute enabled" : "Attribute disabled",
				map2APIElement(whose.getElement()), attribute, value == null ? "all values" : value);
	}

	public AttributesListDocument getDisabledAttributes(ElementDocument whose) throws UVOSFault
	{
		return attributes(state, element(state, whose), null, false);
	}

	public AttributesListDocument getAttributeTypes()
	{
		List<AttributeType> ret = new ArrayList<>();
		state.aTypes.forEach((name, d) -> ret.add(new AttributeType(name, d[0], d[1])));
		return map2XMLAttributesListAt(ret);
	}

	public void updateAttributeTypes(AttributesListDocument toUpdate, boolean clear)
	{
		if (clear)
			state.aTypes.clear();
		List<String> names = new ArrayList<>();
		for (AttributeXType x : toUpdate.getAttributesList().getElementArray())
		{
			state.aTypes.put(x.getName(), new String[] {x.getShortDescription(), x.getDescription()});
			names.add(x.getName());
		}
		changed(ATTRIBUTE_TYPE, UPDATE, clear ? "Attribute types replaced" : "Attribute types updated", names);
	}

	public NamesListDocument getIdentityTypes()
	{
		var d = NamesListDocument.Factory.newInstance();
		d.addNewNamesList().setElementArray(ID_TYPES.toArray(new String[0]));
		return d;
	}

	public void purgeHistoricalData(Calendar deleteFrom)
	{
		long t = deleteFrom.getTimeInMillis();
		var inForce = history.floorEntry(t);
		history.headMap(t).clear();
		if (inForce != null && inForce.getKey() < t)
			history.put(t, inForce.getValue());
		events.removeIf(e -> e.getTime().getTime() < t);
	}

	public void addNotification(String action, String recipients, String groupFilter) throws UVOSFault
	{
		if (action == null || recipients == null)
			throw bad("A notification needs an action and recipients");
		int id = state.nextNotification++;
		state.notifications.put(id, new String[] {action, recipients, groupFilter});
		changed(NOTIFICATION, ADD, "Notification added", id, action, recipients, groupFilter);
	}

	public NotificationsListDocument getNotifications(String action, String groupFilter)
	{
		var d = NotificationsListDocument.Factory.newInstance();
		var l = d.addNewNotificationsList();
		state.notifications.forEach((id, n) -> {
			if ((action == null || action.equals(n[0])) && (groupFilter == null || groupFilter.equals(n[2])))
			{
				NotificationXType x = l.addNewElement();
				x.setId(id);
				x.setAction(n[0]);
				x.setRecipients(n[1]);
				if (n[2] != null)
					x.setGroupFilter(n[2]);
			}
		});
		return d;
	}

	public void removeNotification(int id) throws UVOSFault
	{
		if (state.notifications.remove(id) == null)
			throw bad("No notification " + id);
		changed(NOTIFICATION, REMOVE, "Notification removed", id);
	}

	/** The policy of a group; null or "/" is the global one, "". */
	private String policyKey(GroupDocument g) throws UVOSFault
	{
		String p = g == null ? "/" : group(state, g);
		return p.equals("/") ? "" : p;
	}

	public void modifyPermissions(GroupDocument group, DesignatorDocument designator,
			PermissionsDocument permissions) throws UVOSFault
	{
		String g = policyKey(group), d;
		TreeSet<String> names = new TreeSet<>();
		try
		{
			PermissionDesignator pd = map2APIDesignator(designator.getDesignator());
			d = pd.getSpecial() != null ? pd.getSpecial().name() : "attribute:" + pd.getAttribute().getName();
			if (permissions != null)
				for (Permissions.Permission p : map2APIPermissions(permissions.getPermissions()))
					names.add(p.name());
		} catch (XmlException | IllegalArgumentException e)
		{
			throw bad("Invalid designator or permission: " + e.getMessage());
		}
		var p = state.policy.computeIfAbsent(g, x -> new LinkedHashMap<>());
		if (permissions == null && p.remove(d) == null)
			throw bad("No permissions of " + d + " in " + (g.isEmpty() ? "the global policy" : g));
		if (permissions != null)
			p.put(d, names);
		changed(AUTHZ, permissions == null ? REMOVE : UPDATE, permissions == null ? "Permissions removed"
				: "Permissions set", g.isEmpty() ? "global" : g, d, permissions == null ? "" : names);
	}

	public AttributePermissionsListDocument getGroupAuthZ(GroupDocument group, boolean effective) throws UVOSFault
	{
		List<String> keys = new ArrayList<>(Arrays.asList(policyKey(group)));
		for (String p = keys.get(0); effective && !p.isEmpty(); keys.add(p))
			p = p.substring(0, p.lastIndexOf('/'));
		var d = AttributePermissionsListDocument.Factory.newInstance();
		var l = d.addNewAttributePermissionsList();
		for (String k : keys)
			state.policy.getOrDefault(k, new LinkedHashMap<>()).forEach((des, names) -> {
				Permissions perms = new Permissions();
				for (String p : names)
					perms.add(Permissions.Permission.valueOf(p));
				AttributePermissionXType x = l.addNewElement();
				x.setDesignator(map2XMLDesignatorDoc(des.startsWith("attribute:")
						? new PermissionDesignator(new Attribute(des.substring(10), new ArrayList<>(), null))
						: new PermissionDesignator(PermissionDesignator.SpecialDesignator.valueOf(des)))
						.getDesignator());
				x.setPermissions(map2XMLPermissionsDoc(perms).getPermissions());
			});
		return d;
	}

	/** MEMBER applies to effective members of the group, attribute:name to the holders of it. */
	public PermissionsDocument checkPermissions(GroupDocument group, IdentityDocument whose) throws UVOSFault
	{
		String k = known(state, whose), pk = policyKey(group), g = pk.isEmpty() ? "/" : pk;
		Permissions ret = new Permissions();
		var held = new HashSet<>(state.attrs.getOrDefault("\n" + k, new LinkedHashMap<>()).keySet());
		held.addAll(state.attrs.getOrDefault(g + "\n" + k, new LinkedHashMap<>()).keySet());
		for (String key : new LinkedHashSet<>(Arrays.asList(pk, "")))
			for (var e : state.policy.getOrDefault(key, new LinkedHashMap<>()).entrySet())
				if (e.getKey().equals("MEMBER") ? member(state, k, g, true)
						: e.getKey().startsWith("attribute:") && held.contains(e.getKey().substring(10)))
					for (String p : e.getValue())
						ret.add(Permissions.Permission.valueOf(p));
		return map2XMLPermissionsDoc(ret);
	}

	public void modifyAuthenticationData(IdentityDocument id, String newToken) throws UVOSFault
	{
		String k = known(state, id);
		state.authn.put(k, newToken);
		changed(IDENTITY, UPDATE, "Authentication data changed", identity(state, k));
	}

	/** The caller is the dn identity of the subject of its certificate. */
	public IdentitiesListDocument getMyIdentities() throws UVOSFault
	{
		if (!state.classOf.containsKey("dn:" + caller))
			throw new UVOSFault(new IdentityNotKnownException("The caller " + caller + " is not known"));
		return equivalents(state, "dn:" + caller);
	}

	public boolean areEquivalent(IdentityDocument i1, IdentityDocument i2) throws UVOSFault
	{
		return areEquivalent(i1, i2, null);
	}

	public boolean areEquivalent(IdentityDocument i1, IdentityDocument i2, Date when) throws UVOSFault
	{
		State s = at(when);
		return s.classOf.get(known(s, i1)).equals(s.classOf.get(known(s, i2)));
	}

	public AttributesListDocument getAttributes(ElementDocument owner, String attribute, boolean effective,
			boolean includeScoped, boolean includeImplied) throws UVOSFault
	{
		return getAttributes(owner, attribute, effective, includeScoped, includeImplied, null);
	}

	public AttributesListDocument getAttributes(ElementDocument owner, String attribute,
			boolean effective, boolean includeScoped, boolean includeImplied, Date when) throws UVOSFault
	{
		State s = at(when);
		return attributes(s, element(s, owner), attribute, true);
	}

	public IdentitiesListDocument getAllEquivalents(IdentityDocument who) throws UVOSFault
	{
		return getAllEquivalents(who, null);
	}

	public IdentitiesListDocument getAllEquivalents(IdentityDocument who, Date when) throws UVOSFault
	{
		State s = at(when);
		return equivalents(s, known(s, who));
	}

	public GroupsListDocument getAllGroups(IdentityDocument who, boolean implied) throws UVOSFault
	{
		return getAllGroups(who, implied, null);
	}

	/** Implied: with all the parent groups, but "/" only as a direct membership. */
	public GroupsListDocument getAllGroups(IdentityDocument who, boolean implied, Date when) throws UVOSFault
	{
		State s = at(when);
		String k = known(s, who);
		TreeSet<String> ret = new TreeSet<>();
		for (var e : s.members.entrySet())
			if (e.getValue().contains(k))
				for (String g = e.getKey(); ret.add(g) && implied && g.lastIndexOf('/') > 0; )
					g = g.substring(0, g.lastIndexOf('/'));
		var d = GroupsListDocument.Factory.newInstance();
		var l = d.addNewGroupsList();
		for (String g : ret)
			l.addNewElement().set(map2XMLGroupDoc(new Group(g)).getGroup());
		return d;
	}

	public IdentitiesListDocument getAllIdentities() throws UVOSFault
	{
		return getAllIdentities(null);
	}

	public IdentitiesListDocument getAllIdentities(Date when) throws UVOSFault
	{
		return equivalents(at(when), null);
	}

	public ElementsListDocument getGroupContent(GroupDocument group) throws UVOSFault
	{
		return getGroupContent(group, null);
	}

	public ElementsListDocument getGroupContent(GroupDocument group, Date when) throws UVOSFault
	{
		State s = at(when);
		String g = group(s, group);
		var d = ElementsListDocument.Factory.newInstance();
		var l = d.addNewElementsList();
		for (String sub : s.groups)
			if (!sub.equals("/") && sub.substring(0, Math.max(1, sub.lastIndexOf('/'))).equals(g))
				l.addNewElement().set(map2XMLElementDoc(new Element(new Group(sub), null)).getElement());
		for (String k : s.members.getOrDefault(g, new TreeSet<>()))
			l.addNewElement().set(map2XMLElementDoc(new Element(new Group(g), identity(s, k))).getElement());
		return d;
	}

	public boolean isMember(IdentityDocument who, GroupDocument group, boolean effective) throws UVOSFault
	{
		return isMember(who, group, effective, null);
	}

	public boolean isMember(IdentityDocument who, GroupDocument group, boolean effective, Date when) throws UVOSFault
	{
		State s = at(when);
		return member(s, known(s, who), group(s, group), effective);
	}

	public ModificationEventListDocument getHistoryEvents(Date from, Date to, int categoryFilter, int typeFilter,
			boolean fillDetails)
	{
		var d = ModificationEventListDocument.Factory.newInstance();
		var l = d.addNewModificationEventList();
		for (ModificationEvent e : events)
			if ((from == null || !e.getTime().before(from)) && (to == null || !e.getTime().after(to))
					&& (e.getCategory() & categoryFilter) != 0 && (e.getType() & typeFilter) != 0)
			{
				ModificationEventXType x = l.addNewElement();
				x.setTime(d2c(e.getTime()));
				x.setCategory(e.getCategory());
				x.setType(e.getType());
				x.setDescription(e.getDescription());
				if (fillDetails)
					x.setDetails(e.getDetails());
			}
		return d;
	}

	private String[] get(TreeMap<Integer, String[]> m, int id, String what) throws UVOSFault
	{
		if (!m.containsKey(id))
			throw bad("No " + what + " " + id);
		return m.get(id);
	}

	private static VOApplication application(int id, String[] a)
	{
		return new VOApplication(id, Integer.parseInt(a[0]), new Identity(new IdentityType(a[1]), a[2], a[3]),
				ApplicationStatus.valueOf(a[4]), a[5], a[6], a[7]);
	}

	public VOApplicationFormsListDocument getApplicationForms()
	{
		var d = VOApplicationFormsListDocument.Factory.newInstance();
		var l = d.addNewVOApplicationFormsList();
		state.forms.forEach((id, f) -> l.addNewElement().set(
				map2XMLVOApplicationFormDoc(new VOApplicationForm(id, f[0], f[1], f[2])).getVOApplicationForm()));
		return d;
	}

	public void updateApplicationForm(VOApplicationFormDocument form, boolean update) throws UVOSFault
	{
		VOApplicationForm f = map2APIVOApplicationForm(form);
		String[] stored = {f.getFriendlyName(), f.getDescription(), group(state, f.getGroup())};
		int id = !update ? state.nextForm++ : f.getId() == null ? -1 : f.getId();
		if (update)
			get(state.forms, id, "application form");
		state.forms.put(id, stored);
		changed(APPLICATION, update ? UPDATE : ADD, update ? "Application form updated" : "Application form added",
				id, f.getFriendlyName(), stored[2]);
	}

	public void removeApplicationForm(int id) throws UVOSFault
	{
		get(state.forms, id, "application form");
		state.forms.remove(id);
		changed(APPLICATION, REMOVE, "Application form removed", id);
	}

	public int submitApplication(VOApplicationDocument application) throws UVOSFault
	{
		VOApplication a = map2APIVOApplication(application.getVOApplication());
		get(state.forms, a.getFormId(), "application form");
		Identity i = a.getApplicant();
		int id = state.nextApplication++;
		state.applications.put(id, new String[] {String.valueOf(a.getFormId()), i.getType().getName(),
				i.getValue(), i.getLabel(), ApplicationStatus.PENDING.name(), a.getCsr(), null, a.getNotes()});
		changed(APPLICATION, ADD, "Application submitted", id, a.getFormId(), i);
		return id;
	}

	public VOApplicationsListDocument getApplications(int formId, String status)
	{
		var d = VOApplicationsListDocument.Factory.newInstance();
		var l = d.addNewVOApplicationsList();
		state.applications.forEach((id, a) -> {
			if ((formId < 0 || a[0].equals(String.valueOf(formId))) && (status == null || status.equals(a[4])))
				l.addNewElement().set(map2XMLVOApplicationDoc(application(id, a)).getVOApplication());
		});
		return d;
	}

	public VOApplicationDocument getApplication(int id) throws UVOSFault
	{
		return map2XMLVOApplicationDoc(application(id, get(state.applications, id, "application")));
	}

	/** ACCEPT adds the applicant (created if unknown) to the group of the form. No mail is sent. */
	public void processApplication(int id, String action, String notes, boolean sendConfirmation,
			String certificate) throws UVOSFault
	{
		String[] a = get(state.applications, id, "application");
		ApplicationActions act;
		try
		{
			act = ApplicationActions.valueOf(action);
		} catch (RuntimeException e)
		{
			throw bad("Unknown action " + action + ", known: " + Arrays.toString(ApplicationActions.values()));
		}
		if (act == ApplicationActions.ACCEPT)
		{
			String g = group(state, get(state.forms, Integer.parseInt(a[0]), "application form")[2]);
			Identity i = application(id, a).getApplicant();
			if (!state.classOf.containsKey(key(i)))
				addIdentity(i, null);
			state.members.computeIfAbsent(g, x -> new TreeSet<>()).add(key(i));
			if (certificate != null)
				a[6] = certificate;
		}
		if (act == ApplicationActions.REMOVE)
			state.applications.remove(id);
		else
			a[4] = (act == ApplicationActions.ACCEPT ? ApplicationStatus.ACCEPTED : ApplicationStatus.REJECTED).name();
		if (notes != null)
			a[7] = notes;
		changed(APPLICATION, act == ApplicationActions.REMOVE ? REMOVE : UPDATE, "Application processed", id, act);
	}

	public GetServiceInfoResponseDocument getServiceInfo(GetServiceInfoRequestDocument request)
	{
		var d = GetServiceInfoResponseDocument.Factory.newInstance();
		ServiceT s = d.addNewGetServiceInfoResponse().addNewService();
		s.setName("VO server stand-in");
		EndpointT e = s.addNewEndpoint();
		e.setImplementationVersion("1.0");
		e.addOtherInfo("MiddlewareName=JDK HttpsServer");
		e.addOtherInfo("MiddlewareVersion=" + System.getProperty("java.version"));
		return d;
	}
}
