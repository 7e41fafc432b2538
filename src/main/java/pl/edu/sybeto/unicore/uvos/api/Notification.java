/*
 * Holds a notification definition under its server id: the action it reacts to, the recipients,
 * and an optional group filter.
 */
package pl.edu.sybeto.unicore.uvos.api;

/**
 * A notification definition: who is told about an action, optionally only in one group.
 */
public class Notification
{
	private int id;
	private String action;
	private String recipients;
	/**
	 * Null when the notification is not limited to one group; toString then omits the " in " part.
	 */
	private String groupFilter;

	public Notification(int id, String action, String recipients, String groupFilter)
	{
		this.id = id;
		this.action = action;
		this.recipients = recipients;
		this.groupFilter = groupFilter;
	}

	public int getId()
	{
		return id;
	}

	public String getAction()
	{
		return action;
	}

	public String getRecipients()
	{
		return recipients;
	}

	public String getGroupFilter()
	{
		return groupFilter;
	}

	@Override
	public String toString()
	{
		// E.g. id 3, action x, recipients y and filter /vo print "3: x -> y in /vo".
		return id + ": " + action + " -> " + recipients + (groupFilter == null ? "" : " in " + groupFilter);
	}
}
