/*
 * Stand-in for net.sf.jml.impl.MsnMessengerFactory of the MSN messenger library (the MSN network
 * is gone): it creates the in-memory messenger.
 */
package net.sf.jml.impl;

import net.sf.jml.MsnMessenger;

public final class MsnMessengerFactory
{
	private MsnMessengerFactory()
	{
	}

	public static MsnMessenger createMsnMessenger(String email, String password)
	{
		return new MsnMessenger(email, password);
	}
}
