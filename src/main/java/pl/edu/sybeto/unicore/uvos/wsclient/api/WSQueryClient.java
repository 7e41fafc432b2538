/*
 * Adapts the query operations to a remote web-service stub: equivalence checks, attribute lookups,
 * group membership and content listing. Each method maps API objects into XMLBeans documents with
 * XMLBeansMapper and calls the stub in the single field. It then either returns the server's
 * boolean directly or copies the returned element array into a new ArrayList of mapped API
 * objects. A UVOSFault is rethrown as the API exception it carries. Only attribute mapping can
 * also fail, with an InvalidValueException.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlException;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InvalidValueException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSQueryInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.XMLBeansMapper;

import xmlbeans.pl.edu.icm.uvos.internal.AttributeXType;
import xmlbeans.pl.edu.icm.uvos.internal.ElementXType;
import xmlbeans.pl.edu.icm.uvos.internal.GroupXType;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityXType;

/**
 * WS client of the WS Query interface
 *
 */
public class WSQueryClient implements UVOSQueryExtInterface
{
	/**
	 * Every call goes through this stub. The constructor stores it without a null check, so a null
	 * stub fails with NullPointerException on the first call.
	 */
	private WSQueryInterface proxy;

	public WSQueryClient(WSQueryInterface proxy)
	{
		this.proxy=proxy;
	}
	
	@Override
	public boolean areEquivalent(Identity i1, Identity i2) throws UVOSException
	{
		try
		{
			// Both identities are mapped before the call, and the server's answer is returned
			// unchanged.
			return proxy.areEquivalent(XMLBeansMapper.map2XMLIdentityDoc(i1), XMLBeansMapper.map2XMLIdentityDoc(i2));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public List<Attribute> getAttributes(Element owner, String attribute,
			boolean effective, boolean includeScoped, boolean includeImplied) throws UVOSException
	{
		AttributeXType[] raw;
		try
		{
			// Unlike the management client, a null attribute name is allowed here: it is sent as
			// null.
			raw = proxy.getAttributes(XMLBeansMapper.map2XMLElementDoc(owner), attribute, effective, includeScoped, includeImplied)
					.getAttributesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<Attribute> ret = new ArrayList<Attribute>();
		// The three boolean flags were forwarded as given, and the client applies no filtering of
		// its own. Any unparsable attribute value aborts the whole lookup with
		// InvalidValueException.
		for (AttributeXType axt : raw)
			try
			{
				ret.add(XMLBeansMapper.map2APIAttribute(axt));
			} catch (XmlException e)
			{
				throw new InvalidValueException(e.getMessage());
			}
		return ret;
	}

	@Override
	public List<Identity> getAllEquivalents(Identity who) throws UVOSException
	{
		IdentityXType[] raw;
		try
		{
			raw = proxy.getAllEquivalents(XMLBeansMapper.map2XMLIdentityDoc(who)).getIdentitiesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<Identity> ret = new ArrayList<Identity>();
		// Mapping is one to one, so the list keeps the server's order and size, duplicates
		// included.
		for (IdentityXType ixt : raw)
			ret.add(XMLBeansMapper.map2APIIdentity(ixt));
		return ret;
	}

	@Override
	public List<Group> getAllGroups(Identity who, boolean implied)
			throws UVOSException
	{
		GroupXType[] raw;
		try
		{
			// The implied flag is forwarded unchanged, and the client neither adds nor removes
			// groups from the answer.
			raw = proxy.getAllGroups(XMLBeansMapper.map2XMLIdentityDoc(who), implied).getGroupsList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<Group> ret = new ArrayList<Group>();
		for (GroupXType ixt : raw)
			ret.add(XMLBeansMapper.map2APIGroup(ixt));
		return ret;
	}

	@Override
	public List<Identity> getAllIdentities() throws UVOSException
	{
		IdentityXType[] raw;
		try
		{
			raw = proxy.getAllIdentities().getIdentitiesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<Identity> ret = new ArrayList<Identity>();
		for (IdentityXType ixt : raw)
			ret.add(XMLBeansMapper.map2APIIdentity(ixt));
		return ret;
	}

	
	
	@Override
	public List<Element> getGroupContent(Group group) throws UVOSException
	{
		ElementXType[] raw;
		try
		{
			raw = proxy.getGroupContent(XMLBeansMapper.map2XMLGroupDoc(group)).getElementsList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<Element> ret = new ArrayList<Element>();
		// map2APIElement declares no XmlException, so entries are copied without per-entry error
		// handling.
		for (ElementXType xt : raw)
			ret.add(XMLBeansMapper.map2APIElement(xt));
		return ret;
	}

	@Override
	public boolean isMember(Identity who, Group group, boolean effective)
			throws UVOSException
	{
		try
		{
			// The effective flag is forwarded, and the server's boolean is returned without
			// change.
			return proxy.isMember(XMLBeansMapper.map2XMLIdentityDoc(who), XMLBeansMapper.map2XMLGroupDoc(group), effective);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

}
