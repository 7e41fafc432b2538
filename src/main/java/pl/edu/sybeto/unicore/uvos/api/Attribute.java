/*
 * Carries a named attribute with its list of values and an optional group scope, and prints itself
 * in a name = values form.
 */
package pl.edu.sybeto.unicore.uvos.api;

import java.util.List;

public class Attribute
{
	private String name;
	private List<String> values;
	private Group scope;

	public Attribute(String name, List<String> values, Group scope)
	{
		this.name = name;
		// The list reference is kept as passed, so later changes the caller makes to it show here.
		this.values = values;
		this.scope = scope;
	}

	public String getName()
	{
		return name;
	}

	public List<String> getValues()
	{
		return values;
	}

	public Group getScope()
	{
		return scope;
	}

	@Override
	public String toString()
	{
		return name + " = " + values + (scope == null ? "" : " in " + scope);
	}
}
