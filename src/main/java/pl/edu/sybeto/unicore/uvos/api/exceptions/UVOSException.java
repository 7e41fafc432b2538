/*
 * A checked exception whose only state is its message; every command's invoke declares it.
 */
package pl.edu.sybeto.unicore.uvos.api.exceptions;

/**
 * Base of all errors reported by the VO service and by this client.
 */
public class UVOSException extends Exception
{
	public UVOSException(String msg)
	{
		super(msg);
	}
}
