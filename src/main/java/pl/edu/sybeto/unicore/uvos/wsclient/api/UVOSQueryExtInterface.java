/*
 * Declares read-only queries on the VO as it is now: equivalence, attributes, groups, identities,
 * group content and membership. UVOSQueryHistoryExtInterface repeats each of them with an extra
 * Date.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

/**
 * Queries about the current state of the VO.
 */
public interface UVOSQueryExtInterface
{
	boolean areEquivalent(Identity i1, Identity i2) throws UVOSException;

	List<Attribute> getAttributes(Element owner, String attribute, boolean effective, boolean includeScoped,
			boolean includeImplied) throws UVOSException;

	List<Identity> getAllEquivalents(Identity who) throws UVOSException;

	List<Group> getAllGroups(Identity who, boolean implied) throws UVOSException;

	List<Identity> getAllIdentities() throws UVOSException;

	List<Element> getGroupContent(Group group) throws UVOSException;

	/**
	 * The membership test shows why effective matters: an identity placed in /m1/m2 is an
	 * effective member of /m1 but not an exact member.
	 */
	boolean isMember(Identity who, Group group, boolean effective) throws UVOSException;
}
