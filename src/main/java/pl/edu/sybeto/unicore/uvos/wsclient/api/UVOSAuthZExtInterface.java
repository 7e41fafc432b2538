/*
 * Declares the client calls that read and change the VO's authorization policy per group, check an
 * identity's permissions, replace an identity's authentication data and list the caller's own
 * identities. The getPerms command test reaches the global policy by naming no group.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.api;

import java.util.List;

import pl.edu.sybeto.unicore.uvos.api.AttributePermission;
import pl.edu.sybeto.unicore.uvos.api.Group;
import pl.edu.sybeto.unicore.uvos.api.Identity;
import pl.edu.sybeto.unicore.uvos.api.PermissionDesignator;
import pl.edu.sybeto.unicore.uvos.api.Permissions;
import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

/**
 * Authorization policy of the VO. A null group stands for the global policy.
 */
public interface UVOSAuthZExtInterface
{
	Permissions checkPermissions(Group group, Identity whose) throws UVOSException;

	List<AttributePermission> getGroupAuthZ(Group group, boolean effective) throws UVOSException;

	void modifyAuthenticationData(Identity id, Object newToken) throws UVOSException;

	void modifyPermissions(Group group, PermissionDesignator designator, Permissions permissions)
			throws UVOSException;

	List<Identity> getMyIdentities() throws UVOSException;
}
