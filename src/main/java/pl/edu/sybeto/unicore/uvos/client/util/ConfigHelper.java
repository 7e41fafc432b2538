/*
 * Reads client connection and credential settings from a shared Configuration, each getter looking
 * up one key and returning a fixed default when that key is unset, with this class's logger passed
 * to the lookup. This class caches nothing, so each call goes back to the Configuration. The
 * keystore getters and clone serve the IAuthenticationConfiguration contract.
 */
package pl.edu.sybeto.unicore.uvos.client.util;

import eu.unicore.security.util.client.IAuthenticationConfiguration;

import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

import pl.edu.sybeto.unicore.uvos.util.Configuration;

/**
 * A very simple configuration holder.
 */
public class ConfigHelper implements IAuthenticationConfiguration {
	/**
	 * Shared with every copy made by clone(), so all copies read the same settings object.
	 */
	protected Configuration conf;

	private static final Logger log = Logger.getLogger(ConfigHelper.class);
	
	public ConfigHelper(Configuration conf) {
		this.conf = conf;
	}
	
	//extract info from config
	public int getServerPort(){
		// With no host, port or protocol keys set, the server address resolves to http, localhost
		// and port 2020.
		return conf.getAsInt("port", 2020, log);
	}
	
	public String getServerHost(){
		return conf.getAsString("host", "localhost", log);
	}
	
	public String getProtocol(){
		return conf.getAsString("protocol", "http", log);
	}
	
	public String getServicePath() {
		return conf.getAsString("servicePath", "", log);
	}

	public boolean doHttpAuthn() {
		return conf.getAsBool("HTTPauthenticate", false, log);
	}
	
	public String getHttpUser() {
		return conf.getAsString("HTTPuser", "test", log);
	}

	public String getHttpPassword() {
		return conf.getAsString("HTTPpasswd", "test", log);
	}

	public boolean doSSLAuthn() {
		return conf.getAsBool("SSLauthenticate", true, log);
	}

	@Override
	public String getKeystore() {
		return conf.getAsString("keystore", "conf/certs/dummyClient.jks", log);
	}

	@Override
	public String getKeystorePassword() {
		return conf.getAsString("keystorePasswd", "the!client", log);
	}

	@Override
	public String getKeystoreAlias() {
		return conf.getAsString("keystoreAlias", "mykey", log);
	}

	@Override
	public String getKeystoreKeyPassword() {
		// An unset key password means the private key is assumed to share the keystore password,
		// e.g. only keystorePasswd set makes both getters return that value.
		if (conf.getProperty("keystoreKeyPasswd") == null)
			return getKeystorePassword();
		return conf.getAsString("keystoreKeyPasswd", "the!client", log);
	}

	@Override
	public String getKeystoreType() {
		return conf.getAsString("keystoreType", "JKS", log);
	}

	public String getTruststore() {
		return conf.getAsString("truststore", "conf/certs/dummyClientTruststore.jks", log);
	}
	
	public String getTruststorePassword() {
		return conf.getAsString("truststorePasswd", "the!client", log);
	}
	
	public String getTruststoreType() {
		return conf.getAsString("truststoreType", "JKS", log);
	}
	
	@Override
	public IAuthenticationConfiguration clone() {
		// The copy wraps the same Configuration instance rather than a duplicate, so it is not
		// independent of this object.
		return new ConfigHelper(conf);
	}

	public SSLContext getSSLContext() {
		return null;
	}

	public Configuration getConfiguration() {
		return conf;
	}
}
