/*
 * Thrown by the commands here for input they cannot parse, such as a non-integer id.
 */
package pl.edu.sybeto.unicore.uvos.api.exceptions;

public class InternalException extends UVOSException
{
	public InternalException(String msg)
	{
		super(msg);
	}
}
