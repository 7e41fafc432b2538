/*
 * Mirrors the current-state query operations with an extra trailing Date that selects the moment
 * to query, and adds getHistoryEvents for listing modification events between two dates.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import java.util.Date;

import xmlbeans.pl.edu.icm.uvos.internal.AttributesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.ElementDocument;
import xmlbeans.pl.edu.icm.uvos.internal.ElementsListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.GroupDocument;
import xmlbeans.pl.edu.icm.uvos.internal.GroupsListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentitiesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityDocument;
import xmlbeans.pl.edu.icm.uvos.internal.ModificationEventListDocument;

/**
 * Web service answering queries about the state as it was at a given time.
 */
public interface WSQueryHistoryInterface
{
	/**
	 * The Date parameters are encoded as GDate dateTime text; a null Date becomes a nil value and
	 * is decoded back to null.
	 */
	boolean areEquivalent(IdentityDocument i1, IdentityDocument i2, Date when) throws UVOSFault;

	AttributesListDocument getAttributes(ElementDocument owner, String attribute, boolean effective,
			boolean includeScoped, boolean includeImplied, Date when) throws UVOSFault;

	IdentitiesListDocument getAllEquivalents(IdentityDocument who, Date when) throws UVOSFault;

	GroupsListDocument getAllGroups(IdentityDocument who, boolean implied, Date when) throws UVOSFault;

	IdentitiesListDocument getAllIdentities(Date when) throws UVOSFault;

	ElementsListDocument getGroupContent(GroupDocument group, Date when) throws UVOSFault;

	boolean isMember(IdentityDocument who, GroupDocument group, boolean effective, Date when) throws UVOSFault;

	/**
	 * from and to are Dates, while the two filters are primitive ints and cannot be nil.
	 */
	ModificationEventListDocument getHistoryEvents(Date from, Date to, int categoryFilter, int typeFilter,
			boolean fillDetails) throws UVOSFault;
}
