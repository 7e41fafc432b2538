/*
 * Loads the client's signing key and certificate chain from a keystore and holds the signature
 * policy that is applied to SAML exchanges. The constructor loads the key material and turns every
 * check off; setDSigPolicy then enables response and assertion verification and ties request
 * signing to the response flag. Subclasses call signIfNeeded before sending a request, then
 * checkResponseSignature and checkAssertionSignature on the reply. Each check returns at once when
 * its flag is off; otherwise it verifies with the configured public key or, if there is none, with
 * the first certificate found in the signature.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

import eu.unicore.samly2.assertion.Assertion;
import eu.unicore.samly2.proto.AbstractRequest;
import eu.unicore.samly2.proto.AbstractStatusResponse;
import eu.unicore.security.dsig.DSigException;
import eu.unicore.security.util.client.IAuthenticationConfiguration;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Base class of SAML web service client.
 */
public abstract class AbstractSAMLBase
{
	/**
	 * should the response be signed
	 */
	protected boolean requireSignedResp;
	/**
	 * When true, checkAssertionSignature rejects any assertion that fails verification.
	 */
	protected boolean requireSignedAssertion;
	/** should the request be signed */
	protected boolean doSignRequest;
	/** the public key of the whole VOS service - for signature verification */
	protected PublicKey publicKey;
	/** the client key - for signing */
	private transient PrivateKey privKey;
	/** the client cert or certs - for signing */
	protected X509Certificate[] certificateChain;

	
	/**
	 * The key material is loaded first, and then all three flags start false, so a newly built
	 * object neither signs requests nor verifies replies until a subclass or setDSigPolicy changes
	 * them.
	 */
	protected AbstractSAMLBase(IAuthenticationConfiguration secCfg) 
		throws SecuritySetupException, MalformedURLException
	{
		initSecData(secCfg);
		requireSignedAssertion = false;
		requireSignedResp = false;
		doSignRequest = false;
	}
	
	private void initSecData(IAuthenticationConfiguration secProv) throws SecuritySetupException
	{
		// Each required setting is checked before the keystore is opened, and a missing one throws
		// eu.unicore.security.SecurityException directly instead of being wrapped in
		// SecuritySetupException.
		if (secProv.getKeystore() == null)
			throw new eu.unicore.security.SecurityException("SAML client configuration: keystore should not be null");
		if (secProv.getKeystoreType() == null)
			throw new eu.unicore.security.SecurityException("SAML client configuration: keystore type should not be null");
		if (secProv.getKeystorePassword() == null)
			throw new eu.unicore.security.SecurityException("SAML client configuration: keystore password should not be null");
		if (secProv.getKeystoreKeyPassword() == null)
			throw new eu.unicore.security.SecurityException("SAML client configuration: keystore key password should not be null");
		if (secProv.getKeystoreAlias() == null)
			throw new eu.unicore.security.SecurityException("SAML client configuration: keystore key alias should not be null");
		try
		{
			// Any failure from here on, such as an unknown keystore type, an unreadable file, a
			// wrong password or a certificate that is not X.509, is caught by the broad catch
			// below and rethrown as SecuritySetupException.
			KeyStore ks = KeyStore.getInstance(secProv.getKeystoreType());
			ks.load(new FileInputStream(secProv.getKeystore()), 
					secProv.getKeystorePassword().toCharArray());
			privKey = (PrivateKey) ks.getKey(secProv.getKeystoreAlias(), 
					secProv.getKeystoreKeyPassword().toCharArray());
			Certificate[] certs = ks.getCertificateChain(secProv.getKeystoreAlias());
			// KeyStore returns the chain with the key's own certificate first, and SAMLVOClient
			// relies on that entry to derive a default issuer name.
			certificateChain = new X509Certificate[certs.length];
			for (int i=0; i<certs.length; i++)
				certificateChain[i] = (X509Certificate)certs[i];
		} catch (Exception e)
		{
			throw new SecuritySetupException(e);
		}
	}
	
	/**
	 * Sets the signature verification policy. If flags requireSignedResp or requireSignedAssertion
	 * are true then the respective element in the incoming SAML message <b>have to</b>
	 * be signed. If publicKey is given then it will be used as the key for signature 
	 * verification. If null then key is searched for in the certificate embedded in the 
	 * signature. If both are null and signature is needed then an error is passed to the user code. 
	 */
	public void setDSigPolicy(boolean requireSignedResp, boolean requireSignedAssertion, 
			PublicKey publicKey)
	{
		this.requireSignedAssertion = requireSignedAssertion;
		this.requireSignedResp = requireSignedResp;
		// Request signing follows the response flag, so enabling response verification also signs
		// outgoing requests, while the assertion flag has no effect on signing.
		this.doSignRequest = requireSignedResp;
		this.publicKey = publicKey;
	}
	
	/**
	 * Signs the request with the client key if request signing is turned on.
	 */
	protected void signIfNeeded(AbstractRequest req) 
		throws InvalidSignatureException
	{
		// With signing off the request is left untouched, and a DSigException is turned into
		// InvalidSignatureException carrying its text.
		if (doSignRequest)
			try
			{
				req.sign(privKey, certificateChain);
			} catch (DSigException e)
			{
				throw new InvalidSignatureException(
						"Can't sign request: " + e);
			}
	}

	protected void checkResponseSignature(AbstractStatusResponse resp) 
	throws InvalidSignatureException
	{
		if (!requireSignedResp)
			return;
		if (publicKey != null)
		{
			try
			{
				if (!resp.isCorrectlySigned(publicKey))
					throw new InvalidSignatureException(
						"Response is incorrectly signed");
			} catch (DSigException e)
			{
				throw new InvalidSignatureException(
					"Problem when checking response signature with given pub key: " + e);
			}
		} else
		{
			// Only the first certificate embedded in the signature is used; an absent or empty
			// chain means no key is available, so the response is rejected.
			X509Certificate[] issuersCC = resp.getIssuerFromSignature();
			if (issuersCC == null || issuersCC.length == 0)
				throw new InvalidSignatureException(
					"Response doesn't contain issuer's certificate and public key for verification wasn't specified");
			try
			{
				if (!resp.isCorrectlySigned(issuersCC[0].getPublicKey()))
					throw new InvalidSignatureException(
							"Response is incorrectly signed");
			} catch (DSigException e)
			{
				throw new InvalidSignatureException(
						"Problem when checking response signature with extracted pub key: " + e);
			}			
		}
	}

	protected void checkAssertionSignature(AbstractStatusResponse resp, 
			Assertion assertion) throws InvalidSignatureException
	{
		if (!requireSignedAssertion)
			return;
		if (publicKey != null)
		{
			try
			{
				if (!assertion.isCorrectlySigned(publicKey))
					throw new InvalidSignatureException(
						"Assertion is incorrectly signed");
			} catch (DSigException e)
			{
				throw new InvalidSignatureException(
					"Problem when checking response assertion signature with given pub key: " + e);
			}
		} else
		{
			// If the assertion carries no certificate, the certificate from the enclosing
			// response's signature is used instead, so an assertion signed by the same party that
			// signed the response can still be verified without a configured key.
			X509Certificate[] issuersCC = assertion.getIssuerFromSignature();
			if (issuersCC == null || issuersCC.length == 0)
			{
				issuersCC = resp.getIssuerFromSignature();
				if (issuersCC == null || issuersCC.length == 0)
					throw new InvalidSignatureException(
						"Assertion doesn't contain issuer's certificate and public key for verification wasn't specified");
			}
			try
			{
				if (!assertion.isCorrectlySigned(issuersCC[0].getPublicKey()))
					throw new InvalidSignatureException(
							"Response is incorrectly signed");
			} catch (DSigException e)
			{
				throw new InvalidSignatureException(
						"Problem when checking response assertion signature with extracted pub key: " + e);
			}
		}
	}	
}
