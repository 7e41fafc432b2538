/*
 * Wraps a group path string; toString returns the bare path, which the commands print in their
 * messages.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * A group given by its path, e.g. /vo/subgroup.
 */
public class Group
{
	private String path;

	public Group(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	@Override
	public String toString()
	{
		return path;
	}
}
