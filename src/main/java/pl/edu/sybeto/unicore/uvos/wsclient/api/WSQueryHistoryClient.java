/*
 * Adapts a point-in-time query interface to a web service proxy. Every method converts its API
 * arguments into XMLBeans documents through XMLBeansMapper, calls the matching proxy operation
 * with the requested date, and maps the returned XML array back into a new API list. A server
 * fault arrives as UVOSFault and is rethrown as the API exception it carries, so callers only see
 * UVOSException subtypes. The only state is the proxy passed to the constructor, which every call
 * shares.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.xmlbeans.XmlException;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.ModificationEvent;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InvalidValueException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSQueryHistoryInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.XMLBeansMapper;

import xmlbeans.pl.edu.icm.uvos.internal.AttributeXType;
import xmlbeans.pl.edu.icm.uvos.internal.ElementXType;
import xmlbeans.pl.edu.icm.uvos.internal.GroupXType;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityXType;
import xmlbeans.pl.edu.icm.uvos.internal.ModificationEventXType;

/**
 *  Web Service client for QueryHistory service 
 */ 
public class WSQueryHistoryClient implements UVOSQueryHistoryExtInterface 
{	
	/**
	 * The constructor does not check this for null, so a null proxy only fails, with a
	 * NullPointerException, on the first query.
	 */
	private WSQueryHistoryInterface proxy;
	
	public WSQueryHistoryClient(WSQueryHistoryInterface proxy)
	{
		this.proxy = proxy;
	}	
	
	
	/**
	 * Returns true if two provided identities are related (describe the same person).
	 */
	public boolean areEquivalent(Identity i1, Identity i2, Date when) throws UVOSException 
	{
		try
		{
			return proxy.areEquivalent(
					XMLBeansMapper.map2XMLIdentityDoc(i1), 
					XMLBeansMapper.map2XMLIdentityDoc(i2), 
					when);
		}
		catch (UVOSFault e)
		{
			// The fault is converted into the API exception it wraps and thrown, so the transport
			// fault type does not leave this method.
			throw e.getAsAPIException();
		}
	}

	/**
	 * Returns attributes for given element. 
	 * @param owner the element for which attributes are wanted
	 * @param attribute if not null, only the attributes with specified name are wanted
	 * @param effective if true then only "fresh" are returned - if false all, overwriten ones included
	 * @param includeScoped if true then all scoped versions are included
	 * @param includeImplied if true then attributes implied by roles and groups for given identity are returned
	 * @param when find attributes at given time
	 * @return attributes for given element
	 */
	public List<Attribute> getAttributes(Element owner, String attribute, boolean effective, 
			boolean includeScoped, boolean includeImplied, Date when) throws UVOSException
	{
		AttributeXType[] raw;
		try
		{
			// The result wrapper is unwrapped to a plain array inside the try, so only the remote
			// call's fault is translated here; parse errors from mapping are handled separately
			// below.
			raw = proxy.getAttributes(
					XMLBeansMapper.map2XMLElementDoc(owner), 
					attribute, effective, 
					includeScoped, 
					includeImplied, 
					when).getAttributesList().getElementArray();
		}
		catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		
		// Each XML attribute is converted in turn, and the first one that fails to parse aborts
		// the whole call with InvalidValueException carrying the parser message, so no partial
		// list is returned; an empty array gives an empty list.
		ArrayList<Attribute> ret = new ArrayList<Attribute>();
		for (AttributeXType axt : raw)
		{
			try
			{
				ret.add(XMLBeansMapper.map2APIAttribute(axt));
			} catch (XmlException e)
			{
				throw new InvalidValueException(e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * Returns a list of Identities which describe the same person as the given identity. 
	 * @param who 
	 * @param when
	 */
	public List<Identity> getAllEquivalents(Identity who, Date when) throws UVOSException 
	{
		IdentityXType[] raw;
		try
		{
			raw = proxy.getAllEquivalents( 
					XMLBeansMapper.map2XMLIdentityDoc(who), when).
					getIdentitiesList().getElementArray();
		}
		catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		
		// A new ArrayList is built from the mapped entries, so the caller may change it freely.
		ArrayList<Identity> ret = new ArrayList<Identity>();
		for (IdentityXType ixt : raw)
			ret.add(XMLBeansMapper.map2APIIdentity(ixt));
		return ret;
	}
	
	/**
	 * Returns a list of groups the given identity is member of (implied and unimplied). 
	 * @param who 
	 * @param implied if true then groups which are implied by other unimplied groups are also included 
	 * @param when
	 */
	public List<Group> getAllGroups(Identity who, boolean implied, Date when)
		throws UVOSException
	{
		GroupXType[] raw;
		try
		{
			raw = proxy.getAllGroups(
					XMLBeansMapper.map2XMLIdentityDoc(who), 
					implied, 
					when).getGroupsList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		
		ArrayList<Group> ret = new ArrayList<Group>();
		for (GroupXType ixt : raw)
			ret.add(XMLBeansMapper.map2APIGroup(ixt));
		return ret;
	}

	/**
	 * Returns all registered identities
	 */
	public List<Identity> getAllIdentities(Date when) throws UVOSException
	{
		IdentityXType[] raw;
		try
		{
			// Only the date is sent, so the server decides which identities existed at that
			// moment.
			raw = proxy.getAllIdentities(when).
					getIdentitiesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		
		ArrayList<Identity> ret = new ArrayList<Identity>();
		for (IdentityXType ixt : raw)
			ret.add(XMLBeansMapper.map2APIIdentity(ixt));
		return ret;
	}
	
	/**
	 * Returns all element included in provided group.
	 * @param group
	 * @param when
	 */
	public List<Element> getGroupContent(Group group, Date when) throws UVOSException {
		ElementXType[] raw;
		try
		{
			raw = proxy.getGroupContent(
					XMLBeansMapper.map2XMLGroupDoc(group), when).
					getElementsList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		
		ArrayList<Element> ret = new ArrayList<Element>();
		for (ElementXType xt : raw)
			ret.add(XMLBeansMapper.map2APIElement(xt));
		return ret;	
	}

	/** 
	 * Determines if provided identity is a member of provided group. If third argument
	 * is true, only direct memberships are verified, otherwise also implied ones.
	 * @param who
	 * @param group
	 * @param effective
	 * @param when
	 */
	public boolean isMember(Identity who, Group group, boolean effective, Date when) throws UVOSException
	{
		try
		{
			// Both the identity and the group are mapped to XML documents before the call, and the
			// boolean answer is passed back unchanged.
			return proxy.isMember(XMLBeansMapper.map2XMLIdentityDoc(who), 
					XMLBeansMapper.map2XMLGroupDoc(group), effective, when);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}
	
	/**
	 * Returns a list of history of events between start and stop dates
	 * 
	 * @param fillDetails
	 * @throws UVOSException
	 */
	@Override
	public List<ModificationEvent> getHistoryEvents(Date from, Date to,
			int categoryFilter, int typeFilter, boolean fillDetails) throws UVOSException
	{
		ModificationEventXType[] raw;
		try 
		{ 
			// A missing lower bound becomes the start of the epoch, and a missing upper bound
			// becomes the current time plus 100 years; for example, a call made at noon in year Y
			// with to null queries up to noon in year Y+100. Reassigning the parameters does not
			// affect the caller's variables.
			if(from == null) from = new Date(0);
			if(to == null) { 
				Calendar hundredYearsLater = Calendar.getInstance();
				hundredYearsLater.add(Calendar.YEAR, 100);
				to = new Date(hundredYearsLater.getTimeInMillis());
			}
			// The category and type filters and fillDetails are passed through unchanged, so the
			// service alone interprets them.
			raw = proxy.getHistoryEvents(from, to, categoryFilter, typeFilter, fillDetails).
					getModificationEventList().getElementArray();
		} catch(UVOSFault e) { throw e.getAsAPIException(); }	
		
		ArrayList<ModificationEvent> ret = new ArrayList<ModificationEvent>();
		for (ModificationEventXType xt : raw)
			ret.add(XMLBeansMapper.map2APIModificationEvent(xt));
		return ret;
	}

}
