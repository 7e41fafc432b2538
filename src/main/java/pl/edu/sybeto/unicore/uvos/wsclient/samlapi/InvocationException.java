/*
 * Checked exception that wraps a failure of the remote call itself. SAMLVOAuthnClientSOAP uses it
 * to wrap a UVOSFault from its proxy.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

/**
 * Thrown when network related SAML exception is encountered.
 *
 */
public class InvocationException extends Exception
{
	public InvocationException(String message, Throwable reason)
	{
		super(message, reason);
	}
	
	public InvocationException(Throwable reason)
	{
		super(reason);
	}
}
