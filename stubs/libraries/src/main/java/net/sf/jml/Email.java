/*
 * Stand-in for net.sf.jml.Email, the e-mail address type of the MSN messenger library (the MSN
 * network is gone). It only carries the address text.
 */
package net.sf.jml;

public final class Email
{
	private final String address;

	Email(String address)
	{
		this.address = address;
	}

	public String toString()
	{
		return address;
	}
}
