/*
 * Signals a failed authentication, as a UVOSException carrying its message.
 */
package pl.edu.sybeto.unicore.uvos.api.exceptions;

public class AuthenticationException extends UVOSException
{
	public AuthenticationException(String msg)
	{
		super(msg);
	}
}
