/*
 * As a TreeSet of an enum it iterates in declaration order, e.g. {ADMIN, READ} prints [READ,
 * ADMIN].
 */
package pl.edu.sybeto.unicore.uvos.api;

import java.util.TreeSet;

/**
 * A set of permissions, printed in the order of the enum.
 */
public class Permissions extends TreeSet<Permissions.Permission>
{
	private static final long serialVersionUID = 1L;

	public enum Permission
	{
		READ, WRITE, ADMIN
	}
}
