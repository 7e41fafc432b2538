package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

import eu.emi.security.authn.x509.X509CertChainValidator;
import eu.emi.security.authn.x509.X509Credential;
import eu.unicore.samly2.assertion.Assertion;
import eu.unicore.samly2.elements.NameID;
import eu.unicore.samly2.exceptions.SAMLParseException;
import eu.unicore.samly2.proto.AssertionResponse;
import eu.unicore.samly2.proto.AuthnRequest;
import eu.unicore.util.httpclient.IClientConfiguration;

import java.net.MalformedURLException;
import java.net.URI;
import java.security.PublicKey;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.impl.util.Base64;

import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.SAMLXMLBeansMapper;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UnsupportedSAMLException;

import xmlbeans.org.oasis.saml2.assertion.AuthnStatementType;
import xmlbeans.org.oasis.saml2.assertion.SubjectType;
import xmlbeans.org.oasis.saml2.protocol.ResponseDocument;

/**
 * Initiates SAML authentication using the POST binding and deals with the 
 * response. To use, 
 * <ol>
 *   <li>First create the object passing configuration to {@link SAMLVOAuthnClientPOST} ctor.</li>
 *   <li>Then call {@link #createRequest(String)} to generate SAML request</li>
 *   <li>Use either {@link #writeRequestForm(String, AuthnRequest, String)} or 
 *   {@link #encodeRequest(AuthnRequest)} to get a form to POST. When POSTed to given SAML VOS, it will return 
 *   HTML form with an input called "SAMLResponse". 
 *   The contents of this field (after unescaping of XML characters) should be 
 *   passed to {@link #decodeAndProcess(String)} to turn it into a SAML assertion.</li>
 *   
 * </ol>
 */
public class SAMLVOAuthnClientPOST extends AbstractSAMLBase
{
	private String returnURL;
	
	protected NameID issuer;

	
	public SAMLVOAuthnClientPOST(IClientConfiguration secProv, URI issuer, URI returnURL, 
			X509CertChainValidator validator) throws SecuritySetupException, MalformedURLException
	{
		this.returnURL = returnURL.toString();
		if (issuer == null)
			throw new IllegalArgumentException("No issuer was provided");
		this.issuer = new NameID(issuer.toString(), "urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
		// The constructor always requires signed requests and responses and signed assertions,
		// using the credential from the client configuration.
		setDSigPolicy(true, true, secProv.getCredential(), validator);
	}

	/**
	 * @param requireSignedAssertion - must be true. 
	 * @throws IllegalArgumentException when requireSignedAssertion is false
	 * 
	 */
	@Override
	public void setDSigPolicy(boolean requireSignedReqResp,
			boolean requireSignedAssertion, X509Credential credential,
			PublicKey publicKey)
	{
		// Rejecting false here keeps assertion signatures mandatory even if the policy is changed
		// after construction. The super call is reached only with true.
		if (!requireSignedAssertion)
			throw new IllegalArgumentException("For SAML authentication, " + 
					"the signatures of response assertions must be required");
		super.setDSigPolicy(requireSignedReqResp, requireSignedAssertion, 
				credential, publicKey);
	}

	/**
	 * @param requireSignedAssertion - must be true. 
	 * @throws IllegalArgumentException when requireSignedAssertion is false
	 * 
	 */
	@Override
	public void setDSigPolicy(boolean requireSignedReqResp,
			boolean requireSignedAssertion, X509Credential credential,
			X509CertChainValidator validator)
	{
		if (!requireSignedAssertion)
			throw new IllegalArgumentException("For SAML authentication, " + 
					"the signatures of response assertions must be required");
		super.setDSigPolicy(requireSignedReqResp, requireSignedAssertion, 
				credential, validator);
	}
	
	public static Identity getIdentityFromAssertion(Assertion assertion)
	{
		AuthnStatementType[] authnStatements = assertion.getAuthStatements();
		// Exactly one authentication statement is accepted. Null, none, or two or more are
		// rejected.
		if (authnStatements == null || authnStatements.length != 1)
			throw new IllegalArgumentException("The assertion passed has " +
					"zero or more then one authentication statements.");
		SubjectType subject = assertion.getXML().getAssertion().getSubject();
		if (subject == null)
			throw new IllegalArgumentException("The assertion passed has no subject" +
					"set.");
		if (subject.getNameID() == null)
			throw new IllegalArgumentException("The subjeect in assertion passed has no nameID set.");
		return SAMLXMLBeansMapper.map2APIIdentity(subject.getNameID());
	}

	public static String encodeRequest(AuthnRequest request)
	{
		String assertion = request.getDoc().xmlText();
		return new String(Base64.encode(assertion.getBytes()));
	}
	
	public static AssertionResponse decodeResponse(String response) throws SAMLParseException
	{
		// This reverses encodeRequest: Base64-decode, then parse the XML. An XmlException is
		// rethrown as SAMLParseException carrying only its message.
		String respString = new String(Base64.decode(response.getBytes()));
		ResponseDocument xmlRespDoc;
		try
		{
			xmlRespDoc = ResponseDocument.Factory.parse(respString);
		} catch (XmlException e)
		{
			throw new SAMLParseException(e.getMessage());
		} 
		AssertionResponse resp = new AssertionResponse(xmlRespDoc);
		resp.parse();
		return resp;
	}
	
	/**
	 * The __ACTION__, __RELAYSTATE__ and __SAMLREQUEST__ placeholders are filled in by
	 * writeRequestForm. The onload handler submits the form, and a Continue button is shown only
	 * without JavaScript.
	 */
	private static final String formTemplate = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"" +
			"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\"><html " +
			"xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\">" +
			"<body onload=\"document.forms[0].submit()\">" +
			"<noscript><p><strong>Note:</strong> Since your browser does " +
			"not support JavaScript,you must press the Continue button once to " +
			"proceed.</p></noscript><form action=\"__ACTION__\" " +
			"method=\"post\"><div><input type=\"hidden\" name=\"RelayState\" " +
			"value=\"__RELAYSTATE__\"/><input type=\"hidden\" " +
			"name=\"SAMLRequest\" " +
			"value=\"__SAMLREQUEST__\"/></div><noscript><div>" +
			"<input type=\"submit\" value=\"Continue\"/></div></noscript>" +
			"</form></body></html>";
	
	public static String writeRequestForm(String identityProviderURL, AuthnRequest request, 
			String relayState)
	{
		// The action URL and relay state come from the caller and go into double-quoted
		// attributes, so they are escaped. The SAMLRequest value is not, because Base64 output
		// holds only letters, digits, '+', '/' and '=', none of which need escaping there.
		String form = formTemplate.replace("__ACTION__", escapeAttribute(identityProviderURL));
		// A null relay state becomes an empty attribute value.
		form = form.replace("__RELAYSTATE__", relayState == null ? "" : escapeAttribute(relayState));
		String encodedReq = encodeRequest(request);
		form = form.replace("__SAMLREQUEST__", encodedReq);
		return form;
	}
	
	/**
	 * Escapes a value so it can be safely placed inside a double-quoted attribute.
	 */
	private static String escapeAttribute(String value)
	{
		// Ampersands must be replaced first. Otherwise the '&' added by the later replacements
		// would be escaped again, turning '"' into "&amp;quot;" instead of "&quot;".
		return value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public AuthnRequest createRequest(String requestedFormat) throws InvalidSignatureException
	{
		AuthnRequest request = new AuthnRequest(issuer);
		if (requestedFormat != null)
			request.setFormat(requestedFormat);
		request.setConsumerURL(returnURL);
		// Signing comes last so the signature covers the format and consumer URL set above.
		signIfNeeded(request);
		return request;
	}
	
	public Assertion processAuthnResponse(AssertionResponse resp) throws SAMLErrorResponseException, 
		SAMLParseException,	UnsupportedSAMLException, InvalidSignatureException
	{
		// An error status throws at once, carrying the status and sub-status, before any signature
		// or assertion checks.
		if (!resp.isStatusOK())
			throw new SAMLErrorResponseException(resp.getErrorMessage(), 
					resp.getErrorStatus(), resp.getSubErrorStatus());
		// The response signature is verified before any assertion is read from it.
		checkResponseSignature(resp);
		Assertion[] assertions;
		try
		{
			assertions = resp.getAssertions();
		} catch (Exception e)
		{
			throw new SAMLParseException(e.toString());
		} 
		// A response with no assertion yields null, not an exception, so callers must handle null.
		if (assertions.length == 0)
			return null;
		if (assertions.length > 1)
			throw new UnsupportedSAMLException("More than one assertion was returned. It is OK," +
					"however this implementation supports only responses with a single assertion.");
		Assertion assertion = assertions[0];
		// The single assertion is returned only after its own signature check passes.
		checkAssertionSignature(resp, assertion);
		
		return assertion;
	}

	/**
	 * Expects the SAMLResponse field value after XML unescaping.
	 */
	public Assertion decodeAndProcess(String response) throws SAMLParseException, 
		SAMLErrorResponseException, UnsupportedSAMLException, InvalidSignatureException
	{
		AssertionResponse resp = decodeResponse(response);
		return processAuthnResponse(resp);
	}
}
