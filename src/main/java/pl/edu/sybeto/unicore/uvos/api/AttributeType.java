/*
 * Describes an attribute type by its name, a short description and an optional longer one.
 */
package pl.edu.sybeto.unicore.uvos.api;

public class AttributeType
{
	private String name;
	private String shortDescription;
	private String description;

	public AttributeType(String name, String shortDescription, String description)
	{
		this.name = name;
		this.shortDescription = shortDescription;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	public String getDescription()
	{
		return description;
	}

	public String toPrettyString()
	{
		// The long description goes on its own indented line and is left out when null, e.g. "a:
		// short\n   long".
		return name + ": " + shortDescription + (description == null ? "" : "\n   " + description);
	}
}
