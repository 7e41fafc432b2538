/*
 * Declares the client calls that change the VO: the group tree, identities with their equivalents,
 * membership, labels and status, attributes including the disabling of single values, attribute
 * and identity types, purging of history and e-mail notifications. Element is the common owner
 * type of the attribute calls, so the same methods serve both groups and identities. Every failure
 * is reported as UVOSException.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.Date;
import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.AttributeType;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.IdentityType;
import pl.edu.sybeto.unicore.uvos.api.Notification;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

/**
 * Management of the VO: groups, identities, attributes, attribute types and notifications.
 */
public interface UVOSManagementExtInterface
{
	Group addGroup(Group parent, String name) throws UVOSException;

	void addIdentity(Identity toAdd) throws UVOSException;

	void addIdentity(Identity toAdd, Identity equivalentIdentity) throws UVOSException;

	void addToGroup(Identity toAdd, Group group) throws UVOSException;

	void disableAttribute(Element whose, String toDisable, String valueToDisable) throws UVOSException;

	void enableAttribute(Element whose, String toEnable, String valueToEnable) throws UVOSException;

	List<AttributeType> getAttributeTypes() throws UVOSException;

	List<Attribute> getDisabledAttributes(Element whose) throws UVOSException;

	List<IdentityType> getIdentityTypes() throws UVOSException;

	/**
	 * In the copyGroup command test, passing true leaves only the copy, with its sub-groups, and
	 * removes the source group.
	 */
	Group copyGroup(Group toCopy, Group newParent, String newName, boolean removeOriginal) throws UVOSException;

	/**
	 * The purgeHistory command test expects events older than the given time to disappear from
	 * getEvents.
	 */
	void purgeHistoricalData(Date deleteFrom) throws UVOSException;

	void removeAttribute(Element whom, String toRemove) throws UVOSException;

	void removeFromGroup(Identity toRemove, Group group) throws UVOSException;

	void removeGroup(Group toRemove, boolean recursive) throws UVOSException;

	void removeIdentity(Identity toRemove) throws UVOSException;

	void setAttribute(Element whom, Attribute toAdd, boolean update) throws UVOSException;

	void setIdentityLabel(Identity toChange, String label) throws UVOSException;

	void updateAttributeTypes(List<AttributeType> toUpdate, boolean clear) throws UVOSException;

	void setIdentityStatus(Identity toChange, boolean how) throws UVOSException;

	/**
	 * The notifications test registers one notification for removeGroup with a single recipient
	 * and a /nf filter, then finds it again by its action.
	 */
	void addNotification(String action, String receipents, String groupFilter) throws UVOSException;

	List<Notification> getNotifications(String action, String groupFilter) throws UVOSException;

	void removeNotification(int id) throws UVOSException;
}
