/*
 * The possible states of a VO application, as held in VOApplication's status field.
 */
package pl.edu.sybeto.unicore.uvos.api;

public enum ApplicationStatus
{
	PENDING, ACCEPTED, REJECTED
}
