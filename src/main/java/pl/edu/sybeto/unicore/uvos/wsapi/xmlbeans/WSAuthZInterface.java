/*
 * Lists the authorization operations served through SOAPMessages; XMLBeans document parameters
 * travel as their root elements and a null one as a nil value, which is how a null group is sent.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import xmlbeans.pl.edu.icm.uvos.internal.AttributePermissionsListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.DesignatorDocument;
import xmlbeans.pl.edu.icm.uvos.internal.GroupDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentitiesListDocument;
import xmlbeans.pl.edu.icm.uvos.internal.IdentityDocument;
import xmlbeans.pl.edu.icm.uvos.internal.PermissionsDocument;

/**
 * Web service of the authorization policy. A null group stands for the global policy.
 */
public interface WSAuthZInterface
{
	PermissionsDocument checkPermissions(GroupDocument group, IdentityDocument whose) throws UVOSFault;

	AttributePermissionsListDocument getGroupAuthZ(GroupDocument group, boolean effective) throws UVOSFault;

	void modifyAuthenticationData(IdentityDocument id, String newToken) throws UVOSFault;

	void modifyPermissions(GroupDocument group, DesignatorDocument designator, PermissionsDocument permissions)
			throws UVOSFault;

	/**
	 * With no parameters the call element stays empty, and serve matches it by name and a count of
	 * zero.
	 */
	IdentitiesListDocument getMyIdentities() throws UVOSFault;
}
