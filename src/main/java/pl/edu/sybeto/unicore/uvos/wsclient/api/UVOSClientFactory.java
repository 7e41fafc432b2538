/*
 * Builds typed clients for the VO web services: each getter wraps a dynamic proxy of an XMLBeans
 * service interface in its high-level client. createProxy fixes the endpoint URL and, for https,
 * an SSLContext. Every method call on a proxy then goes to call, which opens a new HTTP
 * connection, posts the request built by SOAPMessages and parses the reply into the method's
 * return type. The SSLContext is built once from the configuration's truststore and, when SSL
 * authentication is on, one key of its keystore. It is then kept in sslContext and shared by every
 * proxy of this factory.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import eu.unicore.security.util.client.IAuthenticationConfiguration;

import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.CISInfoProvider;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.SOAPMessages;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSAppsInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSAuthZInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSManagementInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSQueryHistoryInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSQueryInterface;

/**
 * Creates the high level clients of the VO services. Each one calls its service, at the given
 * address followed by the name of the service interface, through a proxy that sends each call as
 * a SOAP message over HTTP or HTTPS.
 */
public class UVOSClientFactory
{
	/**
	 * Read on every call for the HTTP basic credentials, and once for the keystore settings when
	 * the SSL context is first built.
	 */
	private IAuthenticationConfiguration sec;
	/**
	 * Cached SSL context; it stays null until the first https proxy is created.
	 */
	private SSLContext sslContext;

	public UVOSClientFactory(IAuthenticationConfiguration sec, Properties settings)
	{
		this.sec = sec;
	}

	public WSManagementClient getWSManagementClientHL(String address) throws MalformedURLException, InternalException
	{
		return new WSManagementClient(createProxy(WSManagementInterface.class, address));
	}

	public WSAuthZClient getWSAuthZClientHL(String address) throws MalformedURLException, InternalException
	{
		return new WSAuthZClient(createProxy(WSAuthZInterface.class, address));
	}

	public WSQueryClient getWSQueryClientHL(String address) throws MalformedURLException, InternalException
	{
		return new WSQueryClient(createProxy(WSQueryInterface.class, address));
	}

	public WSQueryHistoryClient getWSQueryHistoryClientHL(String address)
			throws MalformedURLException, InternalException
	{
		return new WSQueryHistoryClient(createProxy(WSQueryHistoryInterface.class, address));
	}

	public WSAppsClient getWSAppsClientHL(String address) throws MalformedURLException, InternalException
	{
		return new WSAppsClient(createProxy(WSAppsInterface.class, address));
	}

	public WSGLUEClient getWSGlueClientHL(String address) throws MalformedURLException, InternalException
	{
		return new WSGLUEClient(createProxy(CISInfoProvider.class, address));
	}

	private <T> T createProxy(Class<T> iface, String address) throws MalformedURLException, InternalException
	{
		// The endpoint is the base address plus "/" and the interface's simple name, for example
		// base + "/WSQueryInterface". A malformed address fails here, before any call is made.
		final URL url = new URL(address + "/" + iface.getSimpleName());
		// Only https endpoints load the keystores, so clients of plain http addresses never read
		// the truststore files.
		final SSLContext ssl = url.getProtocol().equals("https") ? getSSLContext() : null;
		// The handler captures url and ssl from this call, so each proxy is bound to one endpoint
		// for its whole life.
		return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface},
				new InvocationHandler()
				{
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) throws UVOSFault
					{
						return call(url, ssl, m, args);
					}
				}));
	}

	/**
	 * Every call opens a new connection and sends one request, named after the invoked method,
	 * with the method's arguments as its body.
	 */
	private Object call(URL url, SSLContext ssl, Method m, Object[] args) throws UVOSFault
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			if (ssl != null)
				((HttpsURLConnection) c).setSSLSocketFactory(ssl.getSocketFactory());
			// HTTP basic authentication: user and password are joined by a colon, encoded as UTF-8
			// and then Base64, and sent in the Authorization header on every request.
			if (sec.doHttpAuthn())
				c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
						(sec.getHttpUser() + ":" + sec.getHttpPassword()).getBytes(StandardCharsets.UTF_8)));
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAPAction carries the Java method name in quotes, the same name writeRequest uses
			// for the operation.
			c.setRequestProperty("SOAPAction", "\"" + m.getName() + "\"");
			c.setDoOutput(true);
			// The body must be written before getResponseCode, which sends the request and waits
			// for the reply.
			try (OutputStream out = c.getOutputStream())
			{
				out.write(SOAPMessages.writeRequest(m.getName(), args));
			}
			// For status 400 and above the body is in the error stream, because getInputStream
			// throws for such codes. This lets readResponse read the SOAP fault the server sent.
			try (InputStream in = c.getResponseCode() >= 400 && c.getErrorStream() != null ? c.getErrorStream()
					: c.getInputStream())
			{
				return SOAPMessages.readResponse(in, m.getReturnType());
			}
		} catch (UVOSFault e)
		{
			throw e;
		} catch (Exception e)
		{
			throw new UVOSFault(new InternalException("Can't call " + url + ": " + e));
		}
	}

	/**
	 * Built on the first https proxy and reused afterwards, so configuration changes made after
	 * that point are not picked up.
	 */
	private SSLContext getSSLContext() throws InternalException
	{
		if (sslContext != null)
			return sslContext;
		KeyStore trust = loadKeyStore(sec.getTruststore(), sec.getTruststoreType(), sec.getTruststorePassword());
		try
		{
			KeyManager[] keys = null;
			// A client key is set up only when SSL authentication is on. Otherwise keys stays null
			// and SSLContext.init falls back to the provider defaults.
			if (sec.doSSLAuthn())
			{
				KeyStore ks = loadKeyStore(sec.getKeystore(), sec.getKeystoreType(), sec.getKeystorePassword());
				// The same password reads the key from the keystore and protects it in the copy;
				// the KeyManagerFactory needs it to unlock that copy.
				char[] keyPasswd = sec.getKeystoreKeyPassword().toCharArray();
				// Copies only the configured alias's key and certificate chain into an empty
				// in-memory keystore of the same type, so the key manager can offer only that one
				// key even if the file holds several.
				KeyStore own = KeyStore.getInstance(ks.getType());
				own.load(null, null);
				own.setKeyEntry(sec.getKeystoreAlias(), ks.getKey(sec.getKeystoreAlias(), keyPasswd), keyPasswd,
						ks.getCertificateChain(sec.getKeystoreAlias()));
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(own, keyPasswd);
				keys = kmf.getKeyManagers();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keys, tmf.getTrustManagers(), null);
			return sslContext;
		} catch (InternalException e)
		{
			throw e;
		} catch (Exception e)
		{
			throw new InternalException("Can't set up SSL with the key " + sec.getKeystoreAlias() + " of "
					+ sec.getKeystore() + ": " + e);
		}
	}

	/**
	 * Any failure becomes an InternalException naming the file: a missing file, an unknown type, a
	 * wrong password, or a null password failing in toCharArray.
	 */
	private static KeyStore loadKeyStore(String file, String type, String password) throws InternalException
	{
		try (InputStream in = new FileInputStream(file))
		{
			KeyStore ks = KeyStore.getInstance(type);
			ks.load(in, password.toCharArray());
			return ks;
		} catch (Exception e)
		{
			throw new InternalException("Can't read the keystore " + file + ": " + e);
		}
	}
}
