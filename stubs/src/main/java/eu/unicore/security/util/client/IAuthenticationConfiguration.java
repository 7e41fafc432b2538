package eu.unicore.security.util.client;

/**
 * Stand-in for the security library's client authentication settings, which can not be had
 * here: only the members that this client's ConfigHelper and UVOSClientFactory use.
 */
public interface IAuthenticationConfiguration
{
	boolean doSSLAuthn();

	String getKeystore();

	String getKeystorePassword();

	String getKeystoreAlias();

	String getKeystoreKeyPassword();

	String getKeystoreType();

	String getTruststore();

	String getTruststorePassword();

	String getTruststoreType();

	boolean doHttpAuthn();

	String getHttpUser();

	String getHttpPassword();

	IAuthenticationConfiguration clone();
}
