package ca.drarivia.bench.jobs;

import static ca.drarivia.bench.jobs.Jobs.*;
import static org.junit.Assert.*;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.Constants;
import ca.drarivia.bench.messages.ChatMessage;
import ca.drarivia.bench.standin.StandInServer;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.IoSession;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.junit.Test;

/** Jobs 1 (start), 4 (presence), 14 (ad) and 16 (alerts). */
public class StartAndPresenceJobsTest {
	static {
		// sounds go to Speaker below, even where the machine has a sound card
		System.setProperty(SourceDataLine.class.getName(), "#" + Speaker.INFO.getName());
	}

	@Test
	public void startShowsTheMainWindowThenTheWelcomeAndClosingExits() throws Exception {
		final Client c = new Client();
		Window welcome = c.window("Welcome! Please select an option:");
		assertTrue(c.gui.isShowing());
		// Each of the four welcome options must be present as a button in the main window.
		for (String b : Arrays.asList("Phone", "Mailbox", "Desktop Mode", "Add Users"))
			button(c.gui, b);
		// The size taken before closing marks where this test's exit entries begin; awaitExit
		// looks only at entries added after it.
		int exited = exits.size();
		// Posting through invokeLater makes the exit come from the Swing thread, which awaitExit
		// recognises by the thread name in the entry.
		SwingUtilities.invokeLater(() -> welcome.dispatchEvent(new WindowEvent(welcome, WindowEvent.WINDOW_CLOSING)));
		awaitExit(exited);
		onEdt(() -> c.gui.dispose());
		Client d = register(newName("Start"), "pw");
		JList own = find(d.gui, JList.class, l -> "userList".equals(l.getName()));
		// The own-user list must sit above the contacts; the contacts list is compared through its
		// grandparent container, so the two Y values are in comparable coordinates.
		assertTrue("own entry on top", own.getY() < d.contacts().getParent().getParent().getY());
		exited = exits.size();
		click(iconButton(d, "buttonClose.jpg"));
		awaitExit(exited);
	}

	@Test
	public void contactsTurnOnlineAndOfflineAndTheListStaysSorted() throws Exception {
		Client a = register(newName("Pa"), "pw"), b = register(newName("Pb"), "pw"), c = register(newName("Pc"), "pw");
		befriend(a, b);
		// not befriend(a, c): a's Add Users button would toggle a's open search window shut
		befriend(c, a);
		// The model is read on the Swing thread; the same ClientStatus object is later compared by
		// identity, so the test relies on the model keeping that object as the contact's status
		// changes.
		final ClientStatus top = (ClientStatus) onEdt(() -> a.contacts().getModel().getElementAt(0));
		// Whichever of b and c sorts first is taken offline, so with two contacts it must move
		// from index 0 to index 1.
		Client first = top.getUserName().equals(b.name) ? b : c;
		IoSession session = (IoSession) member(member(first.controller, "connection"), "session");
		// Closing the MINA session directly cuts that client's link to the server without any
		// sign-out from the client side.
		session.close();
		await("the top contact offline, at the bottom", () -> !top.isConnected() && a.contacts().getModel().getElementAt(1) == top);
		signIn(first.name, "pw");
		await("back online, on top", () -> top.isConnected() && a.contacts().getModel().getElementAt(0) == top);
	}

	@Test
	public void theAdShowsAndAClickOpensItsLink() throws Exception {
		Client a = register(newName("Ad"), "pw");
		final JLabel ad = find(a.gui, JLabel.class, null);
		await("the ad", () -> ad.getIcon() != null);
		// The ad image must be 180 by 50 pixels.
		assertEquals(180, ad.getIcon().getIconWidth());
		assertEquals(50, ad.getIcon().getIconHeight());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once, so the await below can see it.
		System.setOut(new PrintStream(printed, true));
		try {
			// A left-button press at (5, 5) with click count 1, dispatched on the Swing thread.
			onEdt(() -> ad.dispatchEvent(new MouseEvent(ad, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			// no browser is set up here, so the browser kit refuses and the client says so
			await("the link", () -> printed.toString().contains("Error launching website " + System.getProperty("bench.adLink", "http://localhost/") + "."));
		} finally {
			// Restored in finally, so a failed await does not leave System.out captured for later
			// tests.
			System.setOut(out);
		}
	}

	@Test
	public void incomingMessagesPlaySoundsAndMinimizeIconifies() throws Exception {
		Client a = register(newName("Al"), "pw"), b = register(newName("Al"), "pw");
		// Speaker.played is shared by all tests, so only a rise above this baseline counts.
		int played = Speaker.played.get();
		// a chat line from someone else plays its sound as it comes in from the server
		IoSession session = (IoSession) member(member(a.controller, "connection"), "session");
		// Injecting into the filter chain makes a chat line from b to a arrive as if the server
		// had sent it.
		session.getFilterChain().fireMessageReceived(session, new ChatMessage(b.name, new String[] { a.name }, "hi"));
		await("the chat sound", () -> Speaker.played.get() > played);
		click(iconButton(a, "buttonMinimize.jpg"));
		// ICONIFIED is a bit within the extended state, so it is tested with a mask.
		await("iconified", () -> (a.gui.getExtendedState() & Frame.ICONIFIED) != 0);
		onEdt(() -> a.gui.setExtendedState(Frame.NORMAL));
	}

	@Test
	public void startWithTheServerDownShowsTheErrorAndExits() throws Exception {
		server();
		Field field = Jobs.class.getDeclaredField("server");
		field.setAccessible(true);
		StandInServer server = (StandInServer) field.get(null);
		SocketAcceptor acceptor = (SocketAcceptor) member(server, "acceptor");
		InetSocketAddress login = new InetSocketAddress(Constants.CENTRAL_SERVER_ADDRESS, Constants.CONNECTION_SERVER_PORT);
		// Only the login address is unbound, so the client's first connection attempt fails.
		acceptor.unbind(login);
		try {
			int exited = exits.size();
			Client c = new Client();
			click(button(c.window("Error connecting to central server."), "OK"));
			await("an exit", () -> exits.size() > exited);
			onEdt(() -> c.gui.dispose());
		} finally {
			// The nested LoginHandler's constructor takes its StandInServer, so the running server
			// is passed to rebuild the same kind of handler.
			Constructor<?> handler = Class.forName(StandInServer.class.getName() + "$LoginHandler").getDeclaredConstructor(StandInServer.class);
			Method config = StandInServer.class.getDeclaredMethod("config");
			handler.setAccessible(true);
			config.setAccessible(true);
			acceptor.bind(login, (IoHandler) handler.newInstance(server), (IoServiceConfig) config.invoke(null));
		}
	}

	/** Waits for an exit asked for on the Swing thread, as closing a window does. */
	static void awaitExit(int from) {
		// Only entries after from count, and only those recorded on the AWT-EventQueue thread.
		await("an exit", () -> exits.subList(from, exits.size()).toString().contains("AWT-EventQueue"));
	}

	/** The button showing that image (the window buttons have neither text nor tool tip). */
	static AbstractButton iconButton(Client c, final String image) {
		// An ImageIcon built from a file or URL takes that location as its description, so the
		// file name at its end picks the button.
		return find(c.gui, AbstractButton.class, b -> b.getIcon() instanceof ImageIcon && ((ImageIcon) b.getIcon()).getDescription().endsWith(image));
	}

	static Object member(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's runtime class; a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A sound device that only counts the sounds opened on it (named in META-INF/services). */
	public static class Speaker extends MixerProvider {
		/**
		 * Mixer.Info's constructor is protected, hence the empty anonymous subclass.
		 */
		static final Mixer.Info INFO = new Mixer.Info("Job test speaker", "", "", "") {
		};
		static final AtomicInteger played = new AtomicInteger();

		public Mixer.Info[] getMixerInfo() {
			return new Mixer.Info[] { INFO };
		}

		public Mixer getMixer(Mixer.Info info) {
			// The info argument is ignored; each call returns a new proxy.
			return (Mixer) device(Mixer.class);
		}

		static Object device(Class<?> type) {
			return Proxy.newProxyInstance(Speaker.class.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
				switch (m.getName()) {
				case "getMixerInfo": return INFO;
				case "isLineSupported": return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
				// -1 is AudioSystem.NOT_SPECIFIED, meaning no limit on lines.
				case "getMaxLines": return -1;
				case "getLine": return device(SourceDataLine.class);
				// Each sound is counted when its line is opened, not as its bytes are written.
				case "open": played.incrementAndGet(); return null;
				// Returning the len argument reports every byte as written.
				case "write": return args[2];
				case "equals": return p == args[0];
				}
				Class<?> r = m.getReturnType();
				// Every other method gets false, zero, an empty array or null, so isOpen reports
				// false even after open.
				return r == boolean.class ? false : r == int.class ? 0 : r == long.class ? 0L : r == float.class ? 0f
						: r.isArray() ? Array.newInstance(r.getComponentType(), 0) : null;
			});
		}
	}
}
