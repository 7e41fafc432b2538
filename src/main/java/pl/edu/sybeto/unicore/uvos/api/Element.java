/*
 * Addresses the target of an attribute command; which of the two fields is null selects the kind
 * of target, and toString names it accordingly.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * A group (no identity), a global identity (no group) or an identity in a group.
 */
public class Element
{
	private Group group;
	private Identity identity;

	public Element(Group group, Identity identity)
	{
		this.group = group;
		this.identity = identity;
	}

	public Group getGroup()
	{
		return group;
	}

	public Identity getIdentity()
	{
		return identity;
	}

	@Override
	public String toString()
	{
		// Identity is checked first, so any element without an identity prints as a plain group.
		if (identity == null)
			return "group " + group;
		if (group == null)
			return "identity " + identity;
		return "identity " + identity + " in group " + group;
	}
}
