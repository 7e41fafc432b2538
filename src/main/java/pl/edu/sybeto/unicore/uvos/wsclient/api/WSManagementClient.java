/*
 * Adapts the management operations to a remote web-service stub: groups, identities, attributes,
 * attribute types, identity status, history purging and notifications. Each method maps its API
 * arguments to XMLBeans documents or plain values through XMLBeansMapper, invokes the matching
 * stub operation once, and maps any result back. A UVOSFault is rethrown as the API exception it
 * carries. The methods share no state beyond the stub, so they can be called in any order. List
 * results are built by reading the whole element array first and then converting its entries into
 * a new ArrayList.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.xmlbeans.XmlException;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.AttributeType;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.IdentityType;
import pl.edu.sybeto.unicore.uvos.api.Notification;
import pl.edu.sybeto.unicore.uvos.api.exceptions.InvalidValueException;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.UVOSFault;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.WSManagementInterface;
import pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans.XMLBeansMapper;

import xmlbeans.pl.edu.icm.uvos.internal.AttributeXType;

/**
 * Client of the WS management interface
 *
 */
public class WSManagementClient implements UVOSManagementExtInterface
{
	/**
	 * Every call goes through this stub. The constructor stores it without a null check, so a null
	 * stub fails with NullPointerException on the first call.
	 */
	private WSManagementInterface proxy;
	
	public WSManagementClient(WSManagementInterface proxy)
	{
		this.proxy=proxy;
	}
	
	@Override
	public Group addGroup(Group parent, String name) throws UVOSException
	{
		try
		{
			// The group returned by the server is mapped back and returned, so the caller gets the
			// group as it was created rather than one built from parent and name.
			return XMLBeansMapper.map2APIGroup(proxy.addGroup(XMLBeansMapper.map2XMLGroupDoc(parent), name));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void addIdentity(Identity toAdd) throws UVOSException
	{
		try
		{
			proxy.addIdentity(XMLBeansMapper.map2XMLIdentityDoc(toAdd));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void addIdentity(Identity toAdd, Identity equivalentIdentity)
			throws UVOSException
	{
		try
		{
			// Java maps both identities before the call, so if either mapping throws, nothing is
			// sent.
			proxy.addIdentity(XMLBeansMapper.map2XMLIdentityDoc(toAdd), XMLBeansMapper.map2XMLIdentityDoc(equivalentIdentity));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void addToGroup(Identity toAdd, Group group) throws UVOSException
	{
		try
		{
			proxy.addToGroup(XMLBeansMapper.map2XMLIdentityDoc(toAdd), XMLBeansMapper.map2XMLGroupDoc(group));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void disableAttribute(Element whose, String toDisable,
			String valueToDisable) throws UVOSException
	{
		try
		{
			// Calling toString() on the attribute name means a null name throws
			// NullPointerException here, before any request. valueToDisable is sent as given,
			// including null.
			proxy.disableAttribute(XMLBeansMapper.map2XMLElementDoc(whose), toDisable.toString(), valueToDisable);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void enableAttribute(Element whose, String toEnable,
			String valueToEnable) throws UVOSException
	{
		try
		{
			// As in disableAttribute, a null toEnable fails locally, while a null value is passed
			// through unchanged.
			proxy.enableAttribute(XMLBeansMapper.map2XMLElementDoc(whose), toEnable.toString(), valueToEnable);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public List<AttributeType> getAttributeTypes() throws UVOSException
	{
		AttributeXType[] raw;
		try
		{
			raw = proxy.getAttributeTypes().getAttributesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<AttributeType> ret = new ArrayList<AttributeType>();
		for (AttributeXType u: raw)
			ret.add(new AttributeType(u.getName(), u.getShortDescription(), u.getDescription()));
		return ret;
	}

	@Override
	public List<Attribute> getDisabledAttributes(Element whose)
			throws UVOSException
	{
		AttributeXType[] raw;
		try
		{
			raw = proxy.getDisabledAttributes(XMLBeansMapper.map2XMLElementDoc(whose)).getAttributesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<Attribute> ret = new ArrayList<Attribute>();
		for (AttributeXType u: raw)
			try
			{
				ret.add(XMLBeansMapper.map2APIAttribute(u));
			} catch (XmlException e)
			{
				throw new InvalidValueException(e.getMessage());
			}
		return ret;
	}

	@Override
	public List<IdentityType> getIdentityTypes() throws UVOSException
	{
		String[] raw;
		try
		{
			raw = proxy.getIdentityTypes().getNamesList().getElementArray();
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		ArrayList<IdentityType> ret = new ArrayList<IdentityType>();
		// Each returned name becomes an IdentityType with no further checks, and duplicates in the
		// response are kept.
		for (String u : raw)
			ret.add(new IdentityType(u));
		return ret;
	}

	@Override
	public Group copyGroup(Group toCopy, Group newParent, String newName,
			boolean removeOriginal) throws UVOSException
	{
		try
		{
			// Both the group to copy and the new parent are mapped, and removeOriginal is
			// forwarded unchanged. The group returned by the server is mapped back.
			return XMLBeansMapper.map2APIGroup(proxy.copyGroup(XMLBeansMapper.map2XMLGroupDoc(toCopy), XMLBeansMapper.map2XMLGroupDoc(newParent), newName, removeOriginal));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void purgeHistoricalData(Date deleteFrom) throws UVOSException
	{
		try
		{
			// The Date is converted by XMLBeansMapper.d2c before it is sent.
			proxy.purgeHistoricalData(XMLBeansMapper.d2c(deleteFrom));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void removeAttribute(Element whom, String toRemove)
			throws UVOSException
	{
		try
		{
			// As with disable and enable, a null attribute name fails with NullPointerException
			// before the request.
			proxy.removeAttribute(XMLBeansMapper.map2XMLElementDoc(whom), toRemove.toString());
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void removeFromGroup(Identity toRemove, Group group)
			throws UVOSException
	{
		try
		{
			proxy.removeFromGroup(XMLBeansMapper.map2XMLIdentityDoc(toRemove), XMLBeansMapper.map2XMLGroupDoc(group));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void removeGroup(Group toRemove, boolean recursive)
			throws UVOSException
	{
		try
		{
			proxy.removeGroup(XMLBeansMapper.map2XMLGroupDoc(toRemove), recursive);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void removeIdentity(Identity toRemove) throws UVOSException
	{
		try
		{
			proxy.removeIdentity(XMLBeansMapper.map2XMLIdentityDoc(toRemove));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void setAttribute(Element whom, Attribute toAdd, boolean update)
			throws UVOSException
	{
		try
		{
			proxy.setAttribute(XMLBeansMapper.map2XMLElementDoc(whom), XMLBeansMapper.map2XMLAttributeDoc(toAdd), update);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void setIdentityLabel(Identity toChange, String label)
			throws UVOSException
	{
		try
		{
			proxy.setIdentityLabel(XMLBeansMapper.map2XMLIdentityDoc(toChange), label);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	@Override
	public void updateAttributeTypes(List<AttributeType> toUpdate, boolean clear)
			throws UVOSException
	{
		try
		{
			// The whole list is mapped into one document and sent with the clear flag in a single
			// call.
			proxy.updateAttributeTypes(XMLBeansMapper.map2XMLAttributesListAt(toUpdate), clear);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}
	
	
	@Override
	public void setIdentityStatus(Identity toChange, boolean how)
			throws UVOSException
	{
		try
		{
			// The boolean is forwarded unchanged, and no result is read back.
			proxy.setIdentityStatus(XMLBeansMapper.map2XMLIdentityDoc(toChange), how);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}

	/**
	 * Adds notification with the given details
	 */
	@Override
	public void addNotification(String action, String receipents, String groupFilter) 
			throws UVOSException
	{
		try
		{
			// All three strings go to the stub unmapped and unchecked.
			proxy.addNotification(action, receipents, groupFilter);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
		
	}

	@Override
	public List<Notification> getNotifications(String action, String groupFilter) throws UVOSException
	{
		try
		{
			// The whole response is passed to map2APINotificationList rather than converted entry
			// by entry here.
			return XMLBeansMapper.map2APINotificationList(proxy.getNotifications(action, groupFilter));
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}
	}
	
	@Override
	public void removeNotification(int id) throws UVOSException
	{
		try
		{
			// The id is forwarded as a plain int with no local check.
			proxy.removeNotification(id);
		} catch (UVOSFault e)
		{
			throw e.getAsAPIException();
		}		
	}
}
