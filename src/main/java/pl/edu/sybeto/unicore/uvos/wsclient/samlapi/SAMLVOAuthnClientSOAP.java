/*
 * Sends a SAML authentication request over SOAP and returns the single assertion in the reply. The
 * constructor fixes its own policy, which is to sign requests, require signed assertions and not
 * require signed responses. It obtains the proxy from the factory built by SAMLVOClient and uses a
 * SAMLVOAuthnClientPOST instance only to build request documents. authenticate builds the request,
 * calls the proxy, records the raw reply, checks its status, checks the signatures of the response
 * and then of the assertion, and returns the assertion.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

import eu.unicore.samly2.assertion.Assertion;
import eu.unicore.samly2.exceptions.SAMLParseException;
import eu.unicore.samly2.proto.AssertionResponse;
import eu.unicore.security.util.client.IAuthenticationConfiguration;

import java.net.MalformedURLException;
import java.net.URI;
import java.security.PublicKey;
import java.util.Properties;

import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.SAMLAuthnInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UnsupportedSAMLException;

import xmlbeans.org.oasis.saml2.protocol.AuthnRequestDocument;
import xmlbeans.org.oasis.saml2.protocol.ResponseDocument;

/**
 * Client invoking the VOS SAML authentication interface over SOAP. 
 * A signed authentication request is sent and the returned assertion 
 * (if any) is checked and given back to the caller.  
 */ 
public class SAMLVOAuthnClientSOAP extends SAMLVOClient
{
	private SAMLAuthnInterface proxy;
	private SAMLVOAuthnClientPOST util;
	
	/**
	 * SOAP transport
	 * 
	 * @param address - URL of the VOS SAML endpoint
	 * @param secProv - configuration of security
	 * @param issuer - issuer name
	 * @param settings - additional properties
	 * 
	 * @throws SecuritySetupException
	 * @throws MalformedURLException
	 */
	public SAMLVOAuthnClientSOAP(String address, IAuthenticationConfiguration secProv,
			URI issuer, Properties settings)
		throws SecuritySetupException, MalformedURLException
	{
		super(address, secProv, issuer, settings);
		// These assignments run after the base constructor has set every flag to false, so they
		// replace those defaults; because setDSigPolicy is overridden below to change only the
		// key, callers cannot alter these flags afterwards.
		requireSignedAssertion = true;
		doSignRequest = true;
		requireSignedResp = false;
		try
		{
			// An address that does not parse as a URL has already been rejected with
			// MalformedURLException in the SAMLVOClient constructor before this point.
			if (proxy == null) 
				proxy = fact.getSAMLAuthnClient(address);
		} catch (MalformedURLException e) {}
		//used only to create the request document
		util = new SAMLVOAuthnClientPOST(secProv, issuer, issuer);
	}
	
	/**
	 * A null key makes verification fall back to the certificate embedded in the signature.
	 */
	public void setDSigPolicy(PublicKey publicKey)
	{
		this.publicKey = publicKey;
	}
	
	/**
	 * Only the public key is taken into account, the flags are ignored.
	 */
	public void setDSigPolicy(boolean requireSignedResp, boolean requireSignedAssertion, 
			PublicKey publicKey)
	{
		setDSigPolicy(publicKey);
	}
	
	public Object getProxy()
	{
		return proxy;
	}
	
	/**
	 * Sends the authentication request and returns the assertion from the response. 
	 * Returns null if the response contains no assertion.  
	 */
	public Assertion authenticate(String requestedFormat) 
		throws SAMLParseException, UnsupportedSAMLException, 
			InvalidSignatureException, InvocationException,	SAMLErrorResponseException 
	{
		AuthnRequestDocument reqDoc = util.createRequest(requestedFormat).getDoc();

		ResponseDocument xmlRespDoc;
		try
		{
			xmlRespDoc = proxy.authnRequest(reqDoc);
			// The raw reply is stored before any parsing or checks, so getLastResponse shows it
			// even when authenticate later throws.
			lastResponse = xmlRespDoc;
		} catch (UVOSFault e)
		{
			throw new InvocationException(e);
		}
		
		AssertionResponse resp = new AssertionResponse(xmlRespDoc);
		// The response must be parsed before its status is read, and a non-success status throws
		// SAMLErrorResponseException before any signature is checked.
		resp.parse();
		if (!resp.isStatusOK())
			throw new SAMLErrorResponseException(resp.getErrorMessage(), 
					resp.getErrorStatus(), resp.getSubErrorStatus());
		// requireSignedResp stays false as set in the constructor, so this call returns without
		// verifying.
		checkResponseSignature(resp);
		
		
		Assertion[] assertions;
		try
		{
			// Any exception raised while extracting the assertions is rethrown as
			// SAMLParseException with the original exception's text.
			assertions = resp.getAssertions();
		} catch (Exception e)
		{
			throw new SAMLParseException(e.toString());
		}
		// No assertion returns null, and more than one is refused; exactly one assertion is always
		// signature checked, because requireSignedAssertion is true.
		if (assertions.length == 0)
			return null; //no assertions
		if (assertions.length > 1)
			throw new UnsupportedSAMLException("More than one assertion was returned. " +
				"It is OK,however this implementation supports only responses with a " +
				"single assertion.");
		Assertion assertion = assertions[0];
		checkAssertionSignature(resp, assertion);
		return assertion;
	}
}
