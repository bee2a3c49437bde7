/*
 * Checks ClientStatus ordering: a client with a message waiting sorts ahead of an online client
 * without one, even while itself offline.
 */
package ca.drarivia.bench;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClientStatusTest
{
	private static ClientStatus status(String name, boolean online, boolean waiting)
	{
		ClientStatus cs = new ClientStatus(name, "", name, "", "", "", "", "", "", "", "", false, "", 1, 0);
		if (online)
			cs.connect();
		cs.setMessageWaiting(waiting);
		return cs;
	}

	@Test
	public void aWaitingMessageSortsFirstWhetherOnlineOrNot()
	{
		ClientStatus waitingOffline = status("w", false, true), online = status("o", true, false);
		// The exact values -1 and 1 are expected, not just their sign.
		assertEquals(-1, waitingOffline.compareTo(online));
		assertEquals(1, online.compareTo(waitingOffline));
	}
}
