/*
 * Describes an identity by type and value, with an optional display label and authentication data
 * that is attached after construction through setAuthnData.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * An identity is equal to another of the same type and value; the label and the
 * authentication data do not count.
 */
public class Identity
{
	private IdentityType type;
	private String value;
	private String label;
	/**
	 * Not set by the constructor; stays null until setAuthnData is called.
	 */
	private String authnData;

	public Identity(IdentityType type, String value, String label)
	{
		this.type = type;
		this.value = value;
		this.label = label;
	}

	public IdentityType getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public String getLabel()
	{
		return label;
	}

	public String getAuthnData()
	{
		return authnData;
	}

	public void setAuthnData(String authnData)
	{
		this.authnData = authnData;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Identity))
			return false;
		Identity i = (Identity) o;
		return type.equals(i.type) && value.equals(i.value);
	}

	@Override
	public int hashCode()
	{
		// Combines only the two fields that equals compares, so identities differing only in label
		// or authentication data hash alike.
		return type.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString()
	{
		return "[" + type + "] " + value + (label == null ? "" : " (" + label + ")");
	}
}
