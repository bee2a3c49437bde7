/*
 * Stand-in for net.sf.jml.MsnContact, a contact of the MSN messenger library (the MSN network is
 * gone). Every contact of the in-memory messenger is online and named by its address.
 */
package net.sf.jml;

public class MsnContact
{
	private final Email email;

	MsnContact(Email email)
	{
		this.email = email;
	}

	public Email getEmail()
	{
		return email;
	}

	public String getFriendlyName()
	{
		return email.toString();
	}

	public MsnUserStatus getStatus()
	{
		return MsnUserStatus.ONLINE;
	}
}
