/*
 * Carries an exception class name and a message across the web service boundary; getAsAPIException
 * rebuilds the exception on the receiving side using reflection.
 */
package pl.edu.sybeto.unicore.uvos.wsapi.xmlbeans;

import pl.edu.sybeto.unicore.uvos.api.exceptions.UVOSException;

/**
 * The fault of a web service call. It carries the class name and message of the API exception,
 * so that the client gets back an exception of the same class.
 */
public class UVOSFault extends Exception
{
	private static final long serialVersionUID = 1L;
	private String exceptionClass;

	public UVOSFault(UVOSException cause)
	{
		this(cause.getClass().getName(), cause.getMessage());
	}

	public UVOSFault(String exceptionClass, String message)
	{
		super(message);
		this.exceptionClass = exceptionClass;
	}

	public String getExceptionClass()
	{
		return exceptionClass;
	}

	public UVOSException getAsAPIException()
	{
		try
		{
			// The named class must be a UVOSException subclass with a public String constructor; a
			// missing class, a class of another type or no such constructor all fall back to a
			// plain UVOSException with the same message.
			return Class.forName(exceptionClass).asSubclass(UVOSException.class)
					.getConstructor(String.class).newInstance(getMessage());
		} catch (Exception e)
		{
			return new UVOSException(getMessage());
		}
	}
}
