/*
 * Exactly one of attribute or special is set, chosen by which constructor is used; the other stays
 * null.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * Whom a permission is given to: the bearers of an attribute, or one of the special designators.
 */
public class PermissionDesignator
{
	public enum SpecialDesignator
	{
		OWNER, MEMBER
	}

	private Attribute attribute;
	private SpecialDesignator special;

	public PermissionDesignator(Attribute attribute)
	{
		this.attribute = attribute;
	}

	public PermissionDesignator(SpecialDesignator special)
	{
		this.special = special;
	}

	public Attribute getAttribute()
	{
		return attribute;
	}

	public SpecialDesignator getSpecial()
	{
		return special;
	}

	@Override
	public String toString()
	{
		// A special designator is printed by name; otherwise the attribute is printed with an
		// "attribute " prefix.
		return special != null ? special.toString() : "attribute " + attribute;
	}
}
