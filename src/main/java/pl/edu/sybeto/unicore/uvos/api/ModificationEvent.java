/*
 * Holds one history entry as returned by the history query; toString prints time, description and
 * optional details on one line.
 */
package pl.edu.sybeto.unicore.uvos.api;

import java.util.Date;

/**
 * A change recorded by the server. Category and type are single bits, so that filters can be
 * bit masks (-1 means all).
 */
public class ModificationEvent
{
	private Date time;
	private int category;
	private int type;
	private String description;
	/**
	 * Optional; when null, toString omits it together with its leading space.
	 */
	private String details;

	public ModificationEvent(Date time, int category, int type, String description, String details)
	{
		this.time = time;
		this.category = category;
		this.type = type;
		this.description = description;
		this.details = details;
	}

	public Date getTime()
	{
		return time;
	}

	public int getCategory()
	{
		return category;
	}

	public int getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDetails()
	{
		return details;
	}

	@Override
	public String toString()
	{
		return time + " " + description + (details == null ? "" : " " + details);
	}
}
