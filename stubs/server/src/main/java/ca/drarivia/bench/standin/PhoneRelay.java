/*
 * Stand-in for the login (10000), main (10001) and mail (10002) servers that are not in this
 * repository: the main server's UDP relay for one call. Each party gets four ports D..D+3 of its
 * own (sent as data port D and control port D+1): the party receives RTP from D/D+1 and sends it
 * to D+2/D+3. Every 4-byte handshake datagram is answered, and its source is where that port
 * sends; what a party sends to D+2/D+3 leaves the other party's D/D+1 for the other party.
 */
package ca.drarivia.bench.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

class PhoneRelay
{
	private final DatagramSocket[][] sockets = new DatagramSocket[2][];
	// party * 4 + port index -> where the handshake on that port came from
	private final AtomicReferenceArray<SocketAddress> learned = new AtomicReferenceArray<SocketAddress>(8);

	PhoneRelay(String host) throws IOException
	{
		InetAddress address = InetAddress.getByName(host);
		try
		{
			sockets[0] = bindFour(address);
			sockets[1] = bindFour(address);
		}
		catch (IOException e)
		{
			close();
			throw e;
		}
		for (int party = 0; party < 2; party++)
			for (int index = 0; index < 4; index++)
			{
				final int p = party, i = index;
				Thread thread = new Thread("Phone relay " + sockets[p][i].getLocalPort())
				{
					public void run()
					{
						relay(p, i);
					}
				};
				thread.setDaemon(true);
				thread.start();
			}
	}

	private static DatagramSocket[] bindFour(InetAddress address) throws IOException
	{
		Random random = new Random();
		for (int attempt = 0; ; attempt++)
		{
			int base = 20000 + 4 * random.nextInt(10000);
			DatagramSocket[] four = new DatagramSocket[4];
			try
			{
				for (int i = 0; i < 4; i++)
					four[i] = new DatagramSocket(base + i, address);
				return four;
			}
			catch (SocketException e)
			{
				for (DatagramSocket socket : four)
					if (socket != null)
						socket.close();
				if (attempt == 20)
					throw e;
			}
		}
	}

	/**
	 * The data port D of party 0 (the one who answered) or party 1 (the caller).
	 */
	int getDataPort(int party)
	{
		return sockets[party][0].getLocalPort();
	}

	private void relay(int party, int index)
	{
		DatagramSocket socket = sockets[party][index];
		byte[] buffer = new byte[65536];
		try
		{
			while (true)
			{
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				if (packet.getLength() == 4)
				{
					learned.set(party * 4 + index, packet.getSocketAddress());
					socket.send(new DatagramPacket(buffer, 4, packet.getSocketAddress()));
				}
				else if (index >= 2)
				{
					SocketAddress to = learned.get((1 - party) * 4 + index - 2);
					if (to != null)
						sockets[1 - party][index - 2].send(new DatagramPacket(buffer, packet.getLength(), to));
				}
			}
		}
		catch (IOException e)
		{
			// closed: the call is over
		}
	}

	void close()
	{
		for (DatagramSocket[] four : sockets)
			if (four != null)
				for (DatagramSocket socket : four)
					socket.close();
	}
}
