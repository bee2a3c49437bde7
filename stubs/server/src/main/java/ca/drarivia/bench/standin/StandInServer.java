/*
 * Stand-in for the login (10000), main (10001) and mail (10002) servers that are not in this
 * repository. One MINA program with the project's own codec, bound to the bench.server address
 * (127.0.0.1 when it is not set); all state is kept in memory and messages are relayed for real.
 * Port 10000 signs in and registers, 10001 keeps presence, contacts, chat, profiles, search,
 * calls (through PhoneRelay) and file transfers (through FileRelay), 10002 delivers and keeps
 * letters and boards. The ad service is not rebuilt: the ad is a plain image made here and its
 * link comes from the bench.adLink property.
 */
package ca.drarivia.bench.standin;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.Constants;
import ca.drarivia.bench.messages.AdMessage;
import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.ChatMessage;
import ca.drarivia.bench.messages.ConnectionMessage;
import ca.drarivia.bench.messages.FileMessage;
import ca.drarivia.bench.messages.InitialMessage;
import ca.drarivia.bench.messages.InitialResponse;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.PhoneMessage;
import ca.drarivia.bench.messages.ProfileMessage;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.Storable;
import ca.drarivia.bench.messages.UserListMessage;
import ca.drarivia.bench.messages.codec.MyCodecFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

/**
 * Each received message, and each close of a session that has a name, is handled while holding the
 * server's own monitor, so the three port handlers share their maps without running at the same
 * time. Sign-in and registration on the login port key accounts by lower-cased name and give each
 * new account the next number from 1, which the names map turns back into a name when contact
 * requests arrive as IDs. A main-port session must first send a ConnectionMessage for an existing
 * account, which tags the session with that name; only then are chat, profile, search, contact,
 * call and file messages dispatched by type. A mail-port session is tagged the same way, and
 * letters and boards kept for an account while it had no mail session are sent to it then, marked
 * offline.
 */
public class StandInServer
{
	private static final String NAME = "name";

	final String host = System.getProperty("bench.server", "127.0.0.1");
	final SocketAcceptor acceptor = new SocketAcceptor();
	final Map<String, IoSession> mainSessions = new HashMap<String, IoSession>();
	final List<FileRelay> transfers = new ArrayList<FileRelay>();

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<Integer, String> names = new HashMap<Integer, String>();
	// target -> names of those asking to add the target
	private final Map<String, Set<String>> addRequests = new HashMap<String, Set<String>>();
	private final Map<String, IoSession> mailSessions = new HashMap<String, IoSession>();
	private final Map<String, String> calls = new HashMap<String, String>();
	private final Map<String, PhoneRelay> phoneRelays = new HashMap<String, PhoneRelay>();
	private final Map<String, List<Storable>> keptMail = new HashMap<String, List<Storable>>();
	private final AdMessage ad;
	private int nextID = 1;

	private static class Account
	{
		String password;
		ClientStatus profile;
		Set<String> contacts = new HashSet<String>();
	}

	public StandInServer() throws IOException
	{
		BufferedImage image = new BufferedImage(180, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(40, 90, 160));
		g.fillRect(0, 0, 180, 50);
		g.setColor(new Color(240, 200, 60));
		g.fillOval(10, 8, 34, 34);
		g.fillRect(56, 20, 110, 10);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		ad = new AdMessage(System.getProperty("bench.adLink", "http://localhost/"), jpeg.toByteArray(), 180, 50);
	}

	/**
	 * Unbinding leaves the sessions open: MINA's acceptor would otherwise wait for them to close,
	 * which deadlocks when a handler unbinds a transfer port. stop closes them itself.
	 */
	static SocketAcceptorConfig config()
	{
		SocketAcceptorConfig config = new SocketAcceptorConfig();
		config.setReuseAddress(true);
		config.setDisconnectOnUnbind(false);
		config.setThreadModel(ThreadModel.MANUAL);
		config.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyCodecFactory(true)));
		return config;
	}

	public void start() throws IOException
	{
		SocketAcceptorConfig config = config();
		acceptor.bind(new InetSocketAddress(host, Constants.CONNECTION_SERVER_PORT), new LoginHandler(), config);
		acceptor.bind(new InetSocketAddress(host, Constants.MAIN_SERVER_PORT), new MainHandler(), config);
		acceptor.bind(new InetSocketAddress(host, Constants.POST_OFFICE_PORT), new MailHandler(), config);
	}

	public void stop()
	{
		synchronized (this)
		{
			// unbound below, all at once
			transfers.clear();
		}
		List<IoSession> sessions = new ArrayList<IoSession>();
		for (SocketAddress address : acceptor.getManagedServiceAddresses())
			sessions.addAll(acceptor.getManagedSessions(address));
		acceptor.unbindAll();
		// Not under the lock: closing runs the handlers, which take it.
		for (IoSession session : sessions)
			session.close().join();
		synchronized (this)
		{
			for (PhoneRelay relay : phoneRelays.values())
				relay.close();
		}
	}

	void send(String name, Object message)
	{
		IoSession session = mainSessions.get(name);
		if (session != null)
			session.write(message);
	}

	private void sendToContacts(Account account, Object message)
	{
		for (String contact : account.contacts)
			send(contact, message);
	}

	private ClientStatus profile(String name)
	{
		return accounts.get(name).profile;
	}

	private abstract class Handler extends IoHandlerAdapter
	{
		public void messageReceived(IoSession session, Object message)
		{
			synchronized (StandInServer.this)
			{
				receive(session, (String) session.getAttribute(NAME), message);
			}
		}

		public void sessionClosed(IoSession session)
		{
			synchronized (StandInServer.this)
			{
				if (session.getAttribute(NAME) != null)
					closed(session, (String) session.getAttribute(NAME));
			}
		}

		public void exceptionCaught(IoSession session, Throwable cause)
		{
			cause.printStackTrace();
			session.close();
		}

		abstract void receive(IoSession session, String name, Object message);

		void closed(IoSession session, String name)
		{
		}
	}

	/**
	 * Port 10000: one InitialMessage, one InitialResponse (0 accepted, 1 try again, 2 refused).
	 */
	private class LoginHandler extends Handler
	{
		void receive(IoSession session, String unused, Object message)
		{
			InitialMessage im = (InitialMessage) message;
			String name = im.getUserName().toLowerCase();
			Account account = accounts.get(name);
			String title = im.getType() == 1 ? "Registration Failed" : "Sign In Failed";
			String error = null;
			int response = 1;
			if (!Constants.VERSION.equals(im.getVersion()))
			{
				error = "Version " + im.getVersion() + " is not supported; please use version " + Constants.VERSION + ".";
				response = 2;
			}
			else if (im.getType() != 1)
			{
				if (account == null)
					error = "There is no user named " + name + ".";
				else if (!account.password.equals(im.getPassword()))
					error = "Wrong password.";
			}
			else if (account != null)
				error = "The name " + name + " is taken.";
			else
			{
				account = new Account();
				account.password = im.getPassword();
				account.profile = new ClientStatus(name, im.getEmail(), "", "", "", "", "", "", "", "", "", false, "", nextID, 0);
				names.put(nextID++, name);
				accounts.put(name, account);
			}
			if (error == null)
				session.write(new InitialResponse("", "", "", "", 0));
			else
				session.write(new InitialResponse(title, error, "", "", response));
		}
	}

	/**
	 * Port 10001: presence, contacts, chat, profiles, search, calls and file transfers.
	 */
	private class MainHandler extends Handler
	{
		void receive(IoSession session, String name, Object message)
		{
			if (name == null)
			{
				if (message instanceof ConnectionMessage)
					join(session, (ConnectionMessage) message);
			}
			else if (message instanceof ChatMessage)
			{
				ChatMessage cm = (ChatMessage) message;
				for (String recipient : new HashSet<String>(Arrays.asList(cm.getRecipientNames())))
					if (!recipient.toLowerCase().equals(name))
						send(recipient.toLowerCase(), cm);
				session.write(cm);
			}
			else if (message instanceof ProfileMessage)
				saveProfile(session, name, (ProfileMessage) message);
			else if (message instanceof SearchMessage)
				search(session, (SearchMessage) message);
			else if (message instanceof UserListMessage)
				userList(session, name, (UserListMessage) message);
			else if (message instanceof PhoneMessage)
				phone(session, name, (PhoneMessage) message);
			else if (message instanceof FileMessage && ((FileMessage) message).getType() == 0)
				new FileRelay(StandInServer.this, name, (FileMessage) message);
		}

		private void join(IoSession session, ConnectionMessage cm)
		{
			String name = cm.getClientName().toLowerCase();
			Account account = accounts.get(name);
			if (account == null)
			{
				session.close();
				return;
			}
			session.setAttribute(NAME, name);
			IoSession previous = mainSessions.put(name, session);
			if (previous != null)
				previous.close();
			account.profile.connect();
			List<ClientStatus> list = new ArrayList<ClientStatus>();
			list.add(account.profile);
			for (String contact : account.contacts)
				list.add(profile(contact));
			session.write(new UserListMessage(0, list.toArray(new ClientStatus[list.size()])));
			sendToContacts(account, new ConnectionMessage(0, name, cm.getVersion()));
			session.write(ad);
			// requests made while this user was away
			Set<String> askers = addRequests.get(name);
			if (askers != null && !askers.isEmpty())
				session.write(new UserListMessage(1, statuses(askers)));
		}

		void closed(IoSession session, String name)
		{
			if (mainSessions.get(name) != session)
				return;
			mainSessions.remove(name);
			String partner = endCall(name);
			if (partner != null)
				send(partner, new PhoneMessage(3, name, partner));
			for (FileRelay transfer : new ArrayList<FileRelay>(transfers))
				transfer.left(name);
			Account account = accounts.get(name);
			account.profile.disconnect();
			sendToContacts(account, new ConnectionMessage(1, name, Constants.VERSION));
		}

		private void saveProfile(IoSession session, String name, ProfileMessage pm)
		{
			if (pm.getType() != 0)
				return;
			ClientStatus stored = profile(name);
			ClientStatus p = pm.getProfile();
			stored.storeProfile(stored.getUserName(), p.getEmail(), p.getScreenName(), p.getFirstName(), p.getLastName(),
					p.getCity(), p.getCountry(), p.getState(), p.getAddress(), p.getPhone(), p.getComments(),
					p.isVerified(), p.getPostalCode(), stored.getID(), p.getPoBoxNum());
			ProfileMessage saved = new ProfileMessage(0, stored);
			session.write(saved);
			sendToContacts(accounts.get(name), saved);
		}

		private void search(IoSession session, SearchMessage sm)
		{
			if (sm.getType() != 0 || sm.getClientStatus().length == 0)
				return;
			ClientStatus t = sm.getClientStatus()[0];
			List<ClientStatus> found = new ArrayList<ClientStatus>();
			for (Account account : accounts.values())
			{
				ClientStatus p = account.profile;
				// The codec sends an empty screen name as the user name, so that term is not a
				// screen name of its own.
				String screenName = t.getScreenName().equals(t.getUserName()) ? "" : t.getScreenName();
				if (matches(t.getUserName(), p.getUserName()) && matches(t.getEmail(), p.getEmail())
						&& matches(screenName, p.getScreenName()) && matches(t.getFirstName(), p.getFirstName())
						&& matches(t.getLastName(), p.getLastName()) && matches(t.getCity(), p.getCity())
						&& matches(t.getCountry(), p.getCountry()) && matches(t.getState(), p.getState())
						&& matches(t.getAddress(), p.getAddress()) && matches(t.getPhone(), p.getPhone())
						&& matches(t.getComments(), p.getComments()) && matches(t.getPostalCode(), p.getPostalCode()))
					found.add(p);
			}
			session.write(new SearchMessage(1, found.toArray(new ClientStatus[found.size()])));
		}

		private boolean matches(String term, String value)
		{
			return term.equals("") || value.toLowerCase().contains(term.toLowerCase());
		}

		private void userList(IoSession session, String name, UserListMessage ulm)
		{
			if (ulm.getType() < 6)
				return;
			Account account = accounts.get(name);
			for (int id : ulm.getClientIDS())
			{
				String other = names.get(id);
				if (other == null || other.equals(name))
					continue;
				if (ulm.getType() == 6)
				{
					if (!addRequests.containsKey(other))
						addRequests.put(other, new HashSet<String>());
					addRequests.get(other).add(name);
					send(other, new UserListMessage(1, new ClientStatus[] { account.profile }));
				}
				else if (ulm.getType() == 7)
				{
					if (!account.contacts.remove(other))
						continue;
					accounts.get(other).contacts.remove(name);
					session.write(new UserListMessage(4, new ClientStatus[] { profile(other) }));
					send(other, new UserListMessage(4, new ClientStatus[] { account.profile }));
				}
				else if (addRequests.containsKey(name) && addRequests.get(name).remove(other))
				{
					if (ulm.getType() == 8)
					{
						account.contacts.add(other);
						accounts.get(other).contacts.add(name);
						send(other, new UserListMessage(3, new ClientStatus[] { account.profile }));
						session.write(new UserListMessage(5, new ClientStatus[] { profile(other) }));
					}
					else
						send(other, new UserListMessage(2, new ClientStatus[] { account.profile }));
				}
			}
		}

		private void phone(IoSession session, String name, PhoneMessage pm)
		{
			String other = pm.getRecipientName().toLowerCase();
			if (pm.getType() == 0)
			{
				if (!mainSessions.containsKey(other) || calls.containsKey(other))
					session.write(new PhoneMessage(2, pm.getRecipientName(), pm.getSenderName()));
				else
					send(other, pm);
			}
			else if (pm.getType() == 2)
				send(other, pm);
			else if (pm.getType() == 3)
			{
				endCall(name);
				session.write(pm);
				send(other, pm);
			}
			else if (pm.getType() == 1 && mainSessions.containsKey(other)
					&& !calls.containsKey(name) && !calls.containsKey(other))
			{
				PhoneRelay relay;
				try
				{
					relay = new PhoneRelay(host);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return;
				}
				calls.put(name, other);
				calls.put(other, name);
				phoneRelays.put(name, relay);
				phoneRelays.put(other, relay);
				profile(name).setOnACallWith(other);
				profile(other).setOnACallWith(name);
				// the handshake first: the client takes it only while not yet on a call
				session.write(new PhoneMessage(4, relay.getDataPort(0), relay.getDataPort(0) + 1, host));
				send(other, new PhoneMessage(4, relay.getDataPort(1), relay.getDataPort(1) + 1, host));
				session.write(pm);
				send(other, pm);
			}
		}
	}

	/**
	 * Ends the call of this user, if any, and returns the partner.
	 */
	private String endCall(String name)
	{
		String partner = calls.remove(name);
		if (partner == null)
			return null;
		calls.remove(partner);
		phoneRelays.remove(partner);
		phoneRelays.remove(name).close();
		profile(name).setOnACallWith("");
		profile(partner).setOnACallWith("");
		return partner;
	}

	private ClientStatus[] statuses(Set<String> names)
	{
		ClientStatus[] statuses = new ClientStatus[names.size()];
		int i = 0;
		for (String name : names)
			statuses[i++] = profile(name);
		return statuses;
	}

	/**
	 * Port 10002: letters and boards, delivered at once or kept until the recipient joins.
	 */
	private class MailHandler extends Handler
	{
		void receive(IoSession session, String name, Object message)
		{
			if (name == null)
			{
				if (!(message instanceof ConnectionMessage))
					return;
				name = ((ConnectionMessage) message).getClientName().toLowerCase();
				session.setAttribute(NAME, name);
				mailSessions.put(name, session);
				List<Storable> kept = keptMail.remove(name);
				if (kept != null)
					for (Storable mail : kept)
					{
						mail.setOffline(true);
						session.write(mail);
					}
			}
			else if (message instanceof LetterMessage || message instanceof BoardMessage)
			{
				Storable mail = (Storable) message;
				mail.setDate(new SimpleDateFormat("MM/dd/yyyy (HH:mm:ss)").format(new Date()));
				if (mail instanceof LetterMessage && ((LetterMessage) mail).getEmailRecipients().length > 0)
					System.out.println("(stand-in) would e-mail \"" + mail.getTitle() + "\" from " + name + " to "
							+ Arrays.toString(((LetterMessage) mail).getEmailRecipients()));
				for (String recipient : new HashSet<String>(Arrays.asList(mail.getRecipientNames())))
				{
					recipient = recipient.toLowerCase();
					if (mailSessions.containsKey(recipient))
						mailSessions.get(recipient).write(mail);
					else if (accounts.containsKey(recipient))
					{
						if (!keptMail.containsKey(recipient))
							keptMail.put(recipient, new ArrayList<Storable>());
						keptMail.get(recipient).add(mail);
					}
				}
			}
		}

		void closed(IoSession session, String name)
		{
			if (mailSessions.get(name) == session)
				mailSessions.remove(name);
		}
	}

	public static void main(String[] args) throws IOException
	{
		StandInServer server = new StandInServer();
		server.start();
		System.out.println("Stand-in servers listening on " + server.host + " ports " + Constants.CONNECTION_SERVER_PORT
				+ ", " + Constants.MAIN_SERVER_PORT + " and " + Constants.POST_OFFICE_PORT + ".");
	}
}
