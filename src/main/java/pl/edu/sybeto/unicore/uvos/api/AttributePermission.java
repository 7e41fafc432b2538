/*
 * Pairs a designator with the permission set granted to it; the policy commands print a list of
 * these, one per line, through toString.
 */
package pl.edu.sybeto.unicore.uvos.api;

public class AttributePermission
{
	private PermissionDesignator designator;
	private Permissions permissions;

	public AttributePermission(PermissionDesignator designator, Permissions permissions)
	{
		this.designator = designator;
		this.permissions = permissions;
	}

	public PermissionDesignator getDesignator()
	{
		return designator;
	}

	public Permissions getPermissions()
	{
		return permissions;
	}

	@Override
	public String toString()
	{
		return designator + ": " + permissions;
	}
}
