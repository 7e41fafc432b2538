package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

import eu.unicore.samly2.assertion.Assertion;
import eu.unicore.samly2.exceptions.SAMLParseException;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.AttributeNotFoundException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InvalidValueException;
import pl.edu.sybeto.unicore.uvos.util.AttributeFilter;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UnsupportedSAMLException;

/**
 * Client-side queries for SAML assertions and attributes about one identity, narrowed by attribute
 * name, attribute, group or filter. Most methods declare the same five checked exceptions.
 * getAssertion(Identity) and getAttributes(Identity) declare plain Exception, so callers of those
 * two must catch Exception itself. getSimpleScopedAttribute also throws InvalidValueException, and
 * getFilteredAssertion also throws AttributeNotFoundException. The overloads differ only in
 * whether the second argument is a String, an Attribute or a Group. A literal null there, as in
 * getAssertion(subject, null) or getAttributes(subject, null), is therefore ambiguous and will not
 * compile without a cast. The same holds for the third argument of getAttribute(subject, group,
 * null). Methods named getAttribute return one Attribute and those named getAttributes return a
 * list, so adding or changing an overload in one group leaves the other untouched.
 */
public interface SAMLVOQueryClientInterface extends SAMLVOClientInterface {

	/**
	 * Gets a simple scoped SAML assertion for the given identity about one or more
	 * attributes.
	 */
	Assertion getAssertionSimpleScoped(Identity user, List<Attribute> attr) throws SAMLParseException,
			UnsupportedSAMLException, InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/**
	 * Gets a SAML assertion for the given identity for the attribute(s) in the given group.
	 */
	public Assertion getAssertion(Identity subject, List<Attribute> attributeValues, Group group)
			throws SAMLParseException, UnsupportedSAMLException, InvalidSignatureException, InvocationException,
			SAMLErrorResponseException;

	/**
	 * Gets a SAML assertion for the given identity for the attribute with the given name.
	 */
	Assertion getAssertion(Identity subject, String attributeName) throws SAMLParseException, UnsupportedSAMLException,
			InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/** Gets a SAML assertion for the given subject about all attributes */
	Assertion getAssertion(Identity subject) throws Exception;

	/** Gets the assertion for the given subject in the given group */
	Assertion getAssertion(Identity subject, Group group) throws SAMLParseException, UnsupportedSAMLException,
			InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/**
	 * Gets the assertion for the given subject about the given attribute
	 */
	Assertion getAssertion(Identity subject, Attribute attr) throws SAMLParseException, UnsupportedSAMLException,
			InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/**
	 * Gets the values of the VO attribute with the given name for the given subject.
	 */
	List<Attribute> getAttributes(Identity subject, String attr) throws SAMLParseException, UnsupportedSAMLException,
			InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/** Gets the value of the VO attribute for the given subject in a given group */
	Attribute getAttribute(Identity subject, Group group, String attr) throws SAMLParseException,
			UnsupportedSAMLException, InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/** Gets the value of the VO attribute for the given subject. */
	List<Attribute> getAttributes(Identity subject, Attribute attr) throws SAMLParseException,
			UnsupportedSAMLException, InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/**
	 * Gets the value of the VO attribute for the given subject in a given group.
	 */
	Attribute getAttribute(Identity subject, Group group, Attribute attr) throws SAMLParseException,
			UnsupportedSAMLException, InvalidSignatureException, InvocationException, SAMLErrorResponseException;

	/**
	 * Gets the simple scoped values of the given attribute for the given subject.
	 */
	public List<Attribute> getSimpleScopedAttribute(Identity subject, Attribute searchAttr)
			throws SAMLParseException, UnsupportedSAMLException, InvalidSignatureException, InvocationException,
			SAMLErrorResponseException, InvalidValueException;

	/** Gets all the attributes for the given subject */
	List<Attribute> getAttributes(Identity subject) throws Exception;

	/**
	 * Gets all the attributes for the given subject in a given group.
	 */
	List<Attribute> getAttributes(Identity subject, Group group)
			throws SAMLParseException, UnsupportedSAMLException, InvalidSignatureException, InvocationException,
			SAMLErrorResponseException;

	/**
	 * Gets an assertion about the given subject in the given group, with the attributes
	 * filtered by the given filter.
	 */
	public Assertion getFilteredAssertion(Identity subject, Group group, boolean useGroupForQuery,
			AttributeFilter f) throws SAMLParseException, UnsupportedSAMLException, InvalidSignatureException,
			InvocationException, SAMLErrorResponseException, AttributeNotFoundException;

}
