/*
 * Adds the endpoint address, the issuer name, a UVOSClientFactory for building service proxies,
 * and the last raw response to the signing base. Both public constructors lead to the protected
 * one. That constructor loads the keys, checks that the address parses as a URL, builds the
 * factory and chooses the issuer: the name that was given, or else the canonical subject name of
 * the first certificate in the keystore chain.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

import eu.unicore.samly2.elements.NameID;
import eu.unicore.security.util.client.IAuthenticationConfiguration;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import org.apache.xmlbeans.XmlObject;

import pl.edu.sybeto.unicore.uvos.wsclient.api.UVOSClientFactory;

public abstract class SAMLVOClient extends AbstractSAMLBase
{
	protected String address;
	protected NameID issuer;
	protected UVOSClientFactory fact;
	protected XmlObject lastResponse;
	
	public SAMLVOClient(String address, IAuthenticationConfiguration secProv, Properties settings) 
		throws SecuritySetupException, MalformedURLException
	{
		// A null issuer makes the protected constructor derive the name from the keystore
		// certificate.
		this(address, secProv, (NameID)null, settings);
	}

	/**
	 * URI form of issuer name
	 */
	public SAMLVOClient(String address, IAuthenticationConfiguration secProv,
			URI issuerURI, Properties settings) 
		throws SecuritySetupException, MalformedURLException
	{
		// The URI is wrapped as an entity-format name; a null URI throws NullPointerException at
		// toString.
		this(address, secProv, new NameID(issuerURI.toString(), 
				"urn:oasis:names:tc:SAML:2.0:nameid-format:entity"), 
				settings);
	}

	protected SAMLVOClient(String address, IAuthenticationConfiguration secCfg, NameID issuer,
			Properties settings) 
		throws SecuritySetupException, MalformedURLException
	{
		super(secCfg);
		// An invalid address throws MalformedURLException here, before the factory is created; the
		// URL object itself is discarded.
		new URL(address); //only to verify validity
		this.address = address;
		
		fact = new UVOSClientFactory(secCfg, settings);
		if (issuer != null)
		{
			this.issuer = issuer;
		} else
		{
			// With no certificate there is no subject to build a name from, so construction fails.
			if (certificateChain == null || certificateChain.length == 0)
				throw new SecuritySetupException("No issuer was provided and keystore doesn't " +
						"provide user's identity so it is impossible to generate one.", null);
			this.issuer = new NameID(certificateChain[0].getSubjectX500Principal().getName("CANONICAL"), 
					"urn:oasis:names:tc:SAML:1.1:nameid-format:X509SubjectName");
		}
		
	}
	
	public XmlObject getLastResponse()
	{
		return lastResponse;
	}
	
	public abstract Object getProxy();
}
