/*
 * Adapts the authorization operations to a remote web-service stub. Each method converts its API
 * arguments into XMLBeans documents with XMLBeansMapper, calls the stub held in the single field,
 * and converts the response back. A UVOSFault from the stub is rethrown as the API exception it
 * carries, so callers see only UVOSException types. The list methods first read the whole element
 * array from the response and then map its entries into a new ArrayList.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlException;

import pl.edu.sybeto.unicore.uvos.api.AttributePermission;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.PermissionDesignator;
import pl.edu.sybeto.unicore.uvos.api.Permissions;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InvalidValueException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSAuthZInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.XMLBeansMapper;

import xmlbeans.pl.edu.icm.uvos.internal.AttributePermissionXType;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityXType;

/**
 * A client for the {@link UVOSAuthZExtInterface}.
 */
public class WSAuthZClient implements UVOSAuthZExtInterface
{
	/**
	 * Every call goes through this stub. The constructor stores it without a null check, so a null
	 * stub fails with NullPointerException on the first call.
	 */
	private WSAuthZInterface proxy;
	
	public WSAuthZClient(WSAuthZInterface proxy)
	{
		this.proxy=proxy;
	}
	
	@Override
	public Permissions checkPermissions(Group group, Identity whose) throws UVOSException
	{
		try
		{
			return XMLBeansMapper.map2APIPermissions(proxy.checkPermissions(XMLBeansMapper.map2XMLGroupDoc(group), XMLBeansMapper.map2XMLIdentityDoc(whose)).getPermissions());
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public List<AttributePermission> getGroupAuthZ(Group group, boolean effective)
			throws UVOSException
	{
		AttributePermissionXType[] raw;
		try
		{
			raw=proxy.getGroupAuthZ(XMLBeansMapper.map2XMLGroupDoc(group), effective).getAttributePermissionsList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<AttributePermission> ret=new ArrayList<AttributePermission>();
		// If any entry fails XML parsing, the whole call aborts with an InvalidValueException that
		// carries the parser message. No partial list is returned.
		for (AttributePermissionXType apt: raw)
			try
			{
				ret.add(XMLBeansMapper.map2APIAttrPerm(apt));
			} catch (XmlException e)
			{
				throw new InvalidValueException(e.getMessage());
			}
		return ret;
	}

	@Override
	public void modifyAuthenticationData(Identity id, Object newToken)
			throws UVOSException
	{
		try
		{
			// The token is sent in its toString() form. A null token is passed through as null
			// rather than converted.
			proxy.modifyAuthenticationData(XMLBeansMapper.map2XMLIdentityDoc(id), newToken!=null? newToken.toString() : null);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void modifyPermissions(Group group, PermissionDesignator designator,
			Permissions permissions) throws UVOSException
	{
		try
		{
			proxy.modifyPermissions(XMLBeansMapper.map2XMLGroupDoc(group), 
					XMLBeansMapper.map2XMLDesignatorDoc(designator), 
					XMLBeansMapper.map2XMLPermissionsDoc(permissions));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public List<Identity> getMyIdentities() throws UVOSException
	{
		IdentityXType[] raw;
		try
		{
			raw=proxy.getMyIdentities().getIdentitiesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<Identity> ret=new ArrayList<Identity>();
		// Identity mapping declares no XmlException, so unlike getGroupAuthZ this loop needs no
		// per-entry catch.
		for (IdentityXType id: raw)
			ret.add(XMLBeansMapper.map2APIIdentity(id));
		return ret;
	}

}
