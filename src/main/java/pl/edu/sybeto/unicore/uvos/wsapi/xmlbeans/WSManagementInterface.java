/*
 * Lists the management operations for groups, identities, attributes and notifications, served and
 * called through SOAPMessages, where every parameter is an XMLBeans document, a String, an int, a
 * boolean or a date type that encode and decode support.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import java.util.Calendar;

import xmlbeans.pl.edu.icm.uvos.internal.AttributeDocument;
import xmlbeans.pl.edu.icm.uvos.internal.AttributesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.ElementDocument;
import xmlbeans.pl.edu.icm.uvos.internal.GroupDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityDocument;
import xmlbeans.pl.edu.icm.uvos.internal.NamesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.NotificationsListDocument;

/**
 * Web service of VO management: groups, identities, attributes and notifications.
 */
public interface WSManagementInterface
{
	GroupDocument addGroup(GroupDocument parent, String name) throws UVOSFault;

	/**
	 * The two addIdentity overloads differ only in parameter count, which is what serve uses to
	 * choose between them.
	 */
	void addIdentity(IdentityDocument toAdd) throws UVOSFault;

	void addIdentity(IdentityDocument toAdd, IdentityDocument equivalent) throws UVOSFault;

	void addToGroup(IdentityDocument toAdd, GroupDocument group) throws UVOSFault;

	void disableAttribute(ElementDocument whose, String attribute, String value) throws UVOSFault;

	void enableAttribute(ElementDocument whose, String attribute, String value) throws UVOSFault;

	AttributesListDocument getAttributeTypes() throws UVOSFault;

	AttributesListDocument getDisabledAttributes(ElementDocument whose) throws UVOSFault;

	NamesListDocument getIdentityTypes() throws UVOSFault;

	GroupDocument copyGroup(GroupDocument toCopy, GroupDocument newParent, String newName, boolean removeOriginal)
			throws UVOSFault;

	/**
	 * The Calendar is written as GDate dateTime text and decoded back into a Calendar, not a Date.
	 */
	void purgeHistoricalData(Calendar deleteFrom) throws UVOSFault;

	void removeAttribute(ElementDocument whom, String attribute) throws UVOSFault;

	void removeFromGroup(IdentityDocument toRemove, GroupDocument group) throws UVOSFault;

	void removeGroup(GroupDocument toRemove, boolean recursive) throws UVOSFault;

	void removeIdentity(IdentityDocument toRemove) throws UVOSFault;

	void setAttribute(ElementDocument whom, AttributeDocument toAdd, boolean update) throws UVOSFault;

	void setIdentityLabel(IdentityDocument toChange, String label) throws UVOSFault;

	/**
	 * Attribute types are sent as an AttributesListDocument, the kind of document
	 * map2XMLAttributesListAt builds, which fills in only the name and descriptions.
	 */
	void updateAttributeTypes(AttributesListDocument toUpdate, boolean clear) throws UVOSFault;

	void setIdentityStatus(IdentityDocument toChange, boolean enabled) throws UVOSFault;

	void addNotification(String action, String recipients, String groupFilter) throws UVOSFault;

	NotificationsListDocument getNotifications(String action, String groupFilter) throws UVOSFault;

	/**
	 * The notification id is a primitive int, so it cannot be sent as nil.
	 */
	void removeNotification(int id) throws UVOSFault;
}
