/*
 * Checked exception with a message describing a failed attempt to sign, or a failed signature
 * check.
 */
package pl.edu.sybeto.unicore.uvos.wsclient.samlapi;

public class InvalidSignatureException extends Exception
{
	public InvalidSignatureException(String msg)
	{
		super(msg);
	}
}
