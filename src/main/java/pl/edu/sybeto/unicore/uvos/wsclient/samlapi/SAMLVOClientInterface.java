/*
 * Declares a setter for the signature verification policy and an accessor for the last raw
 * response.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

import java.security.PublicKey;

import org.apache.xmlbeans.XmlObject;

public interface SAMLVOClientInterface
{
	public void setDSigPolicy(boolean requireSignedResp, boolean requireSignedAssertion, 
			PublicKey publicKey);
	
	public XmlObject getLastResponse();
}
