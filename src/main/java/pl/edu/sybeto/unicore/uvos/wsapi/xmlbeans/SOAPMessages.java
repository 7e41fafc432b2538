/*
 * Both sides build messages as namespace-aware DOM trees. writeRequest and readResponse form the
 * client path and serve forms the server path; all of them share encode and decode, so a value
 * written on one side is read back using the parameter or return type of the matching interface
 * method. Every message starts from newDocument, which creates the Envelope and Body, and is
 * serialized by write. All methods are static and keep no state, creating a new parser factory on
 * each call.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xmlbeans.GDate;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.edu.sybeto.unicore.uvos.api.exceptions.InternalException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

/**
 * Writes and reads the SOAP 1.1 messages of the web services, for the client and the server alike.
 * The body element of a call is named after the method and holds the arguments in order: an
 * XMLBeans document as its root element, any other value as the text of a 'value' element, null
 * as a nil one. The answer holds the result the same way, or a Fault whose detail names the API
 * exception class.
 */
public class SOAPMessages
{
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * args may be null for a method without parameters, which gives an empty call element.
	 */
	public static byte[] writeRequest(String method, Object[] args) throws Exception
	{
		Document d = newDocument();
		Element call = (Element) body(d).appendChild(d.createElement(method));
		if (args != null)
			for (Object arg : args)
				encode(d, call, arg);
		return write(d);
	}

	public static Object readResponse(InputStream in, Class<?> type) throws Exception
	{
		// Only the first element child of Body is examined; children skips whitespace text nodes.
		Element answer = children(body(read(in))).get(0);
		if (SOAP_NS.equals(answer.getNamespaceURI()) && answer.getLocalName().equals("Fault"))
			throw new UVOSFault(text(answer, "exception"), text(answer, "faultstring"));
		// For a void method the response element is not read; otherwise its first element child is
		// decoded as type.
		return type == void.class ? null : decode(children(answer).get(0), type);
	}

	/**
	 * Reads a call of one of the methods of iface, invokes it on target and writes the answer.
	 */
	public static byte[] serve(InputStream in, Class<?> iface, Object target) throws Exception
	{
		// These parsing steps are outside the try, so a malformed request throws from serve
		// instead of being answered with a Fault.
		Element call = children(body(read(in))).get(0);
		List<Element> args = children(call);
		Document d = newDocument();
		try
		{
			// Operations are matched only by name and argument count, so the one- and two-argument
			// addIdentity overloads can be told apart, but two overloads with equal counts could
			// not.
			for (Method m : iface.getMethods())
				if (m.getName().equals(call.getLocalName()) && m.getParameterCount() == args.size())
				{
					Object[] values = new Object[args.size()];
					for (int i = 0; i < values.length; i++)
						values[i] = decode(args.get(i), m.getParameterTypes()[i]);
					Object result = m.invoke(target, values);
					Element answer = (Element) body(d).appendChild(d.createElement(m.getName() + "Response"));
					if (m.getReturnType() != void.class)
						encode(d, answer, result);
					return write(d);
				}
			throw new InternalException("Unknown operation " + call.getLocalName());
		} catch (Exception e)
		{
			// Reflection wraps exceptions thrown by the target in InvocationTargetException, so
			// the cause is unwrapped. A UVOSFault is kept as it is, a UVOSException keeps its
			// class, and anything else, including an argument that fails to decode, is reported as
			// an InternalException.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			UVOSFault f = cause instanceof UVOSFault ? (UVOSFault) cause
					: new UVOSFault(cause instanceof UVOSException ? (UVOSException) cause
							: new InternalException(cause.toString()));
			// A fresh document drops any partly written answer.
			d = newDocument();
			Element fault = (Element) body(d).appendChild(d.createElementNS(SOAP_NS, "soap:Fault"));
			fault.appendChild(d.createElement("faultcode")).setTextContent("soap:Server");
			fault.appendChild(d.createElement("faultstring")).setTextContent(f.getMessage());
			fault.appendChild(d.createElement("detail")).appendChild(d.createElement("exception"))
					.setTextContent(f.getExceptionClass());
			return write(d);
		}
	}

	private static void encode(Document d, Element parent, Object v)
	{
		if (v instanceof XmlObject)
		{
			// newDomNode of an XMLBeans document yields a Document, whose root element is
			// deep-copied into this tree, so v must be a document type.
			Node n = ((XmlObject) v).newDomNode();
			parent.appendChild(d.importNode(((Document) n).getDocumentElement(), true));
			return;
		}
		Element e = (Element) parent.appendChild(d.createElement("value"));
		// null becomes an empty value marked xsi:nil; Date and Calendar are written as XML Schema
		// dateTime text through GDate; int and boolean use toString, so 5 becomes '5'.
		if (v == null)
			e.setAttributeNS(XSI_NS, "xsi:nil", "true");
		else if (v instanceof Date)
			e.setTextContent(new GDate((Date) v).toString());
		else if (v instanceof Calendar)
			e.setTextContent(new GDate((Calendar) v).toString());
		else
			e.setTextContent(v.toString());
	}

	private static Object decode(Element e, Class<?> type) throws Exception
	{
		// A nil marker gives null whatever the requested type.
		if ("true".equals(e.getAttributeNS(XSI_NS, "nil")))
			return null;
		if (XmlObject.class.isAssignableFrom(type))
			return XmlBeans.getContextTypeLoader().parse(e, XmlBeans.typeForClass(type), null);
		String t = e.getTextContent();
		if (type == String.class)
			return t;
		// Boolean.valueOf gives false for any text other than true in any case.
		if (type == boolean.class)
			return Boolean.valueOf(t);
		if (type == int.class)
			return Integer.valueOf(t);
		// Every other type is read as a date: GDate parses the text, and the result is returned as
		// a Calendar, or as a Date when type is Date.
		Calendar c = new GDate(t).getCalendar();
		return type == Date.class ? c.getTime() : c;
	}

	private static Document newDocument() throws Exception
	{
		Document d = builder().newDocumentBuilder().newDocument();
		d.appendChild(d.createElementNS(SOAP_NS, "soap:Envelope")).appendChild(d.createElementNS(SOAP_NS, "soap:Body"));
		return d;
	}

	private static DocumentBuilderFactory builder()
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getLocalName, getNamespaceURI and
		// getElementsByTagNameNS to find the SOAP elements.
		f.setNamespaceAware(true);
		return f;
	}

	private static Document read(InputStream in) throws Exception
	{
		return builder().newDocumentBuilder().parse(in);
	}

	private static byte[] write(Document d) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out));
		return out.toByteArray();
	}

	private static Element body(Document d)
	{
		return (Element) d.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
	}

	private static String text(Element e, String name)
	{
		// Matches the first descendant by tag name without a namespace, which fits the unqualified
		// faultstring and exception elements that serve writes.
		return e.getElementsByTagName(name).item(0).getTextContent();
	}

	private static List<Element> children(Node n)
	{
		List<Element> ret = new ArrayList<Element>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				ret.add((Element) c);
		return ret;
	}
}
