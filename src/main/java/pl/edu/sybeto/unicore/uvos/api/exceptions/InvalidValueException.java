/*
 * Reports a value refused as invalid, carrying the message text.
 */
package pl.edu.sybeto.unicore.uvos.api.exceptions;

public class InvalidValueException extends UVOSException
{
	public InvalidValueException(String msg)
	{
		super(msg);
	}
}
