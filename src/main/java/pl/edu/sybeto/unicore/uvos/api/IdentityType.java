/*
 * Names the kind of an identity; three shared constants cover the built-in kinds, and further
 * kinds can be made with any name.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * Kind of an identity, compared by its name.
 */
public class IdentityType
{
	public static final IdentityType DN = new IdentityType("dn");
	public static final IdentityType EMAIL = new IdentityType("email");
	public static final IdentityType X509CERT = new IdentityType("x509");

	private String name;

	public IdentityType(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality is by name only, so new IdentityType("dn") equals DN and both give the same
		// hash.
		return o instanceof IdentityType && name.equals(((IdentityType) o).name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}
