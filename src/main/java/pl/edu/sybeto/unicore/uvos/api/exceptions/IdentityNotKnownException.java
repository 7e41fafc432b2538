/*
 * Reports an identity that is not known, carrying a message.
 */
package pl.edu.sybeto.unicore.uvos.api.exceptions;

public class IdentityNotKnownException extends UVOSException
{
	public IdentityNotKnownException(String msg)
	{
		super(msg);
	}
}
