/*
 * Describes an application form: a display name, an optional description and the group path it
 * targets; the forms listing prints each one through toString.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * A form that applicants fill to join the group it names. The id is null until the server
 * assigns one.
 */
public class VOApplicationForm
{
	private Integer id;
	private String friendlyName;
	private String description;
	private String group;

	public VOApplicationForm(Integer id, String friendlyName, String description, String group)
	{
		this.id = id;
		this.friendlyName = friendlyName;
		this.description = description;
		this.group = group;
	}

	public Integer getId()
	{
		return id;
	}

	public String getFriendlyName()
	{
		return friendlyName;
	}

	public String getDescription()
	{
		return description;
	}

	public String getGroup()
	{
		return group;
	}

	@Override
	public String toString()
	{
		// A form without an id prints as "null: ..." because the Integer is concatenated as is; a
		// null description is left out.
		return id + ": " + friendlyName + " (group " + group + ")" + (description == null ? "" : " " + description);
	}
}
