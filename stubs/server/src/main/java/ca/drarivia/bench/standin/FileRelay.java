/*
 * Stand-in for the login (10000), main (10001) and mail (10002) servers that are not in this
 * repository: the main server's relay for one file transfer. It listens on a port P of its own
 * and announces P to each online recipient (FileMessage 0). Each recipient connects and answers
 * with FilePacketMessage 2 (accept) or 3 (decline, closed). Once all have answered, the sender is
 * told P (FileMessage 1), connects, sends 2, the 1024-byte data packets and 4; the data reaches
 * those who accepted, trimmed to the announced size, then 4. A sender leaving early costs the
 * receivers a 6; every receiver leaving costs the sender a 6.
 */
package ca.drarivia.bench.standin;

import ca.drarivia.bench.messages.FileMessage;
import ca.drarivia.bench.messages.FilePacketMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

class FileRelay extends IoHandlerAdapter
{
	private static final FilePacketMessage PEERS_LEFT = new FilePacketMessage(FilePacketMessage.ERROR_PACKET_PEERS_LEFT, new byte[0]);

	private final StandInServer server;
	private final String sender;
	private final FileMessage request;
	private InetSocketAddress address;
	private final Set<String> waiting = new HashSet<String>();
	private final List<IoSession> receivers = new ArrayList<IoSession>();
	private final List<IoSession> sessions = new ArrayList<IoSession>();
	private IoSession senderSession;
	private long relayed = 0;
	private boolean done = false;

	/**
	 * Called by the main server, under its lock, for a FileMessage 0 from sender; the relay
	 * joins the server's transfers once its port is bound.
	 */
	FileRelay(StandInServer server, String sender, FileMessage request)
	{
		this.server = server;
		this.sender = sender;
		this.request = request;
		try
		{
			ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(server.host));
			address = new InetSocketAddress(server.host, probe.getLocalPort());
			probe.close();
			server.acceptor.bind(address, this, StandInServer.config());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		server.transfers.add(this);
		for (String recipient : new HashSet<String>(Arrays.asList(request.getRecipientNames())))
		{
			recipient = recipient.toLowerCase();
			if (server.mainSessions.containsKey(recipient) && !recipient.equals(sender))
			{
				waiting.add(recipient);
				server.send(recipient, new FileMessage(0, request.getSenderName(), request.getRecipientNames(),
						request.getFileName(), request.getFileSize(), server.host, address.getPort()));
			}
		}
		if (waiting.isEmpty())
			announce();
	}

	private void announce()
	{
		if (server.mainSessions.containsKey(sender))
			server.send(sender, new FileMessage(1, request.getSenderName(), request.getRecipientNames(),
					request.getFileName(), request.getFileSize(), server.host, address.getPort()));
		else
			left(sender);
	}

	public void messageReceived(IoSession session, Object message) throws Exception
	{
		synchronized (server)
		{
			FilePacketMessage packet = (FilePacketMessage) message;
			if (session == senderSession)
			{
				if (packet.getType() == FilePacketMessage.DATA_PACKET && relayed < request.getFileSize())
				{
					byte[] data = packet.getData();
					if (data.length > request.getFileSize() - relayed)
						data = Arrays.copyOf(data, (int) (request.getFileSize() - relayed));
					relayed += data.length;
					FilePacketMessage trimmed = new FilePacketMessage(FilePacketMessage.DATA_PACKET, data);
					for (IoSession receiver : receivers)
						receiver.write(trimmed);
				}
				else if (packet.getType() == FilePacketMessage.TRANSFER_COMPLETE)
				{
					done = true;
					for (IoSession receiver : receivers)
						receiver.write(packet);
				}
				return;
			}
			if (session.getAttribute("name") != null)
				return;
			// the first packet of a session: the answer, carrying the user's name
			String name = new String(packet.getData(), "UTF-8").toLowerCase();
			session.setAttribute("name", name);
			sessions.add(session);
			boolean yes = packet.getType() == FilePacketMessage.RESPONSE_YES;
			if (name.equals(sender) && waiting.isEmpty() && senderSession == null)
			{
				senderSession = session;
				if (!yes)
					session.close();
				else if (receivers.isEmpty())
					session.write(PEERS_LEFT);
			}
			else if (waiting.remove(name))
			{
				if (yes)
					receivers.add(session);
				else
					session.close();
				if (waiting.isEmpty())
					announce();
			}
			else
				session.close();
		}
	}

	public void sessionClosed(IoSession session) throws Exception
	{
		synchronized (server)
		{
			sessions.remove(session);
			if (session == senderSession)
			{
				if (!done)
					for (IoSession receiver : receivers)
						receiver.write(PEERS_LEFT);
				finish();
			}
			else if (receivers.remove(session) && receivers.isEmpty() && !done && senderSession != null)
				senderSession.write(PEERS_LEFT);
		}
	}

	public void exceptionCaught(IoSession session, Throwable cause)
	{
		cause.printStackTrace();
		session.close();
	}

	/**
	 * A user left the main server: a sender not yet connected ends the transfer, a recipient
	 * counts as having answered no.
	 */
	void left(String name)
	{
		if (name.equals(sender) && senderSession == null)
		{
			for (IoSession receiver : receivers)
				receiver.write(PEERS_LEFT);
			finish();
		}
		else if (waiting.remove(name) && waiting.isEmpty())
			announce();
		for (IoSession session : new ArrayList<IoSession>(sessions))
			if (name.equals(session.getAttribute("name")))
				session.close();
	}

	private void finish()
	{
		done = true;
		if (server.transfers.remove(this))
			server.acceptor.unbind(address);
	}
}
