/*
 * Checked exception for a SAML response whose status is not success; it keeps the status and
 * sub-status codes alongside the message.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

public class SAMLErrorResponseException extends Exception
{
	private String status;
	private String subStatus;
	
	public SAMLErrorResponseException(String msg, String status, String subStatus)
	{
		super(msg);
		this.status = status;
		this.subStatus = subStatus;
	}

	public String getStatus()
	{
		return status;
	}

	public String getSubStatus()
	{
		return subStatus;
	}
	
	/**
	 * The sub-status is printed only inside the status part, so a sub-status without a status is
	 * dropped; for example, message m with status S and no sub-status gives "SAML domain error: m
	 * (status is: S)".
	 */
	public String toString()
	{
		String msg = "SAML domain error";
		if (super.getMessage() != null)
			msg += ": " + super.getMessage();
		if (status != null)
		{
			msg += " (status is: " + status;
			if (subStatus != null)
				msg += " substatus is: " + subStatus;
			msg += ")";
		}
		return msg;
	}
}
