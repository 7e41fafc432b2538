/*
 * A checked exception that wraps an underlying cause, with or without its own message.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

public class SecuritySetupException extends Exception
{
	public SecuritySetupException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	/**
	 * Exception derives the message from the cause's toString, or null for a null cause.
	 */
	public SecuritySetupException(Throwable cause)
	{
		super(cause);
	}
}
