/*
 * Declares the queries of UVOSQueryExtInterface evaluated at a past moment, given as the last Date
 * argument, plus a search over the recorded modification events. The setTime command test checks
 * that these queries hide groups, attributes and equivalents added after the chosen time.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.Date;
import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.Attribute;
import pl.edu.sybeto.unicore.uvos.api.Element;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.ModificationEvent;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

/**
 * Queries about the state of the VO at a given time, and about its history of changes.
 */
public interface UVOSQueryHistoryExtInterface
{
	boolean areEquivalent(Identity i1, Identity i2, Date when) throws UVOSException;

	List<Attribute> getAttributes(Element owner, String attribute, boolean effective, boolean includeScoped,
			boolean includeImplied, Date when) throws UVOSException;

	List<Identity> getAllEquivalents(Identity who, Date when) throws UVOSException;

	List<Group> getAllGroups(Identity who, boolean implied, Date when) throws UVOSException;

	List<Identity> getAllIdentities(Date when) throws UVOSException;

	List<Element> getGroupContent(Group group, Date when) throws UVOSException;

	boolean isMember(Identity who, Group group, boolean effective, Date when) throws UVOSException;

	/**
	 * Returns ModificationEvent records between two dates, narrowed by two integer filters. The
	 * eventsAndPurge test shows that purgeHistoricalData removes older entries from this list.
	 */
	List<ModificationEvent> getHistoryEvents(Date from, Date to, int categoryFilter, int typeFilter,
			boolean fillDetails) throws UVOSException;
}
