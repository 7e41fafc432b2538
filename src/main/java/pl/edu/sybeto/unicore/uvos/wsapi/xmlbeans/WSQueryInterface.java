/*
 * Lists the queries on the current state, served through SOAPMessages. Each method has a namesake
 * in the history interface that takes one more Date parameter, and because serve looks inside only
 * one interface, the shared names do not clash.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import xmlbeans.pl.edu.icm.uvos.internal.AttributesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.ElementDocument;
import xmlbeans.pl.edu.icm.uvos.internal.ElementsListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.GroupDocument;
import xmlbeans.pl.edu.icm.uvos.internal.GroupsListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentitiesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityDocument;

/**
 * Web service answering queries about the current state.
 */
public interface WSQueryInterface
{
	boolean areEquivalent(IdentityDocument i1, IdentityDocument i2) throws UVOSFault;

	AttributesListDocument getAttributes(ElementDocument owner, String attribute, boolean effective,
			boolean includeScoped, boolean includeImplied) throws UVOSFault;

	IdentitiesListDocument getAllEquivalents(IdentityDocument who) throws UVOSFault;

	GroupsListDocument getAllGroups(IdentityDocument who, boolean implied) throws UVOSFault;

	IdentitiesListDocument getAllIdentities() throws UVOSFault;

	ElementsListDocument getGroupContent(GroupDocument group) throws UVOSFault;

	/**
	 * effective is a primitive boolean decoded through Boolean.valueOf, so any text other than
	 * true means false.
	 */
	boolean isMember(IdentityDocument who, GroupDocument group, boolean effective) throws UVOSFault;
}
