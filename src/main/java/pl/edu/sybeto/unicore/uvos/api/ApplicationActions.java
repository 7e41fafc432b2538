/*
 * Names the three decisions that can be applied to a VO application.
 */
package pl.edu.sybeto.unicore.uvos.api;

public enum ApplicationActions
{
	REJECT, ACCEPT, REMOVE
}
