package ca.drarivia.bench.jobs;

import static org.junit.Assert.fail;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.ClientGUI;
import ca.drarivia.bench.client.controller.Controller;
import ca.drarivia.bench.standin.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs the server stand-in in this JVM (on bench.server, 127.0.0.1 in the tests) and drives the
 * client's own windows as a user would: every client is a whole Controller, started as main does.
 */
public class Jobs {
	static final long WAIT = 15000;
	/** Names of the threads whose Controller.terminateAll asked the JVM to exit (refused here). */
	static final List<String> exits = new Vector<String>();
	private static StandInServer server;
	private static int users;

	static synchronized void server() throws Exception {
		if (server != null)
			return;
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace())
					if (e.getMethodName().equals("terminateAll")) {
						exits.add(Thread.currentThread().getName());
						throw new SecurityException("the client asked to exit");
					}
			}
		});
		server = new StandInServer();
		server.start();
	}

	/** A name no other test has taken. */
	static synchronized String newName(String prefix) {
		return prefix + (++users) + Long.toString(System.nanoTime() % 100000, 36);
	}

	/** One running client, started as Controller.main starts it. */
	static class Client {
		final Controller controller;
		final ClientGUI gui;
		String name;

		Client() throws Exception {
			server();
			controller = onEdt(new Callable<Controller>() {
				public Controller call() {
					return new Controller();
				}
			});
			gui = (ClientGUI) controller.getFrame();
		}

		/** The showing window of this client that holds the text (label, button, field or pane message). */
		Window window(String text) {
			return shown(this, text);
		}

		JList contacts() {
			return gui.getClientList();
		}

		/** The contact entry of that name in the client list, or null. */
		ClientStatus contact(String contactName) {
			ListModel m = contacts().getModel();
			for (int i = 0; i < m.getSize(); i++)
				if (((ClientStatus) m.getElementAt(i)).getUserName().equals(contactName))
					return (ClientStatus) m.getElementAt(i);
			return null;
		}

		/** Selects these contacts in the client list, as a click (and ctrl-clicks) would. */
		void select(final String... names) {
			onEdt(new Runnable() {
				public void run() {
					int[] indices = new int[names.length];
					for (int i = 0; i < names.length; i++)
						indices[i] = indexOf(contacts().getModel(), contact(names[i]));
					contacts().setSelectedIndices(indices);
				}
			});
		}
	}

	/** Starts a client and registers a new account through the sign-up window. */
	static Client register(String name, String password) throws Exception {
		Client c = new Client();
		click(button(c.window("Welcome! Please select an option:"), "Register"));
		Window w = c.window("Confirm Password:");
		fill(w, "Username:", name, "Email Address:", name + "@example.com", "Choose a Password:", password,
				"Confirm Password:", password);
		submit(w);
		return joined(c, name);
	}

	/** Starts a client and signs in through the login window. */
	static Client signIn(String name, String password) throws Exception {
		Client c = new Client();
		click(button(c.window("Welcome! Please select an option:"), "Sign In"));
		Window w = c.window("Remember login information");
		fill(w, "Username:", name, "Password:", password);
		submit(w);
		return joined(c, name);
	}

	/** Submits a sign-in or sign-up window; the connection thread takes it whether or not it waits yet. */
	static void submit(final Window w) {
		click(button(w, "Submit"));
	}

	/** Waits until the main window shows the user's own entry. */
	static Client joined(final Client c, final String name) {
		c.name = name.toLowerCase();
		final JList own = find(c.gui, JList.class, new Predicate<JList>() {
			public boolean test(JList l) {
				return "userList".equals(l.getName());
			}
		});
		await(name + " signed in", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return own.getModel().getSize() == 1 && ((ClientStatus) own.getModel().getElementAt(0)).getUserName().equals(c.name);
			}
		});
		return c;
	}

	/** Makes b a contact of a through search, request and accept, the way users do it. */
	static void befriend(final Client a, final Client b) {
		// the button toggles the search window, which stays open after a request
		if (!onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return searchShowing(a);
			}
		}))
			click(button(a.gui, "Add Users"));
		Window search = a.window("Find Users");
		type(field(search, "Username:"), b.name);
		click(button(search, "Search"));
		final JList results = find(search, JList.class, null);
		await("search results", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return results.getModel().getSize() == 1;
			}
		});
		onEdt(new Runnable() {
			public void run() {
				results.setSelectedIndex(0);
			}
		});
		click(button(search, "Add Selected Users"));
		click(button(b.window("These users want to add you:"), "Accept"));
		click(button(a.window("Accepted By:"), "OK"));
		await("both are contacts", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return a.contact(b.name) != null && b.contact(a.name) != null;
			}
		});
	}

	static boolean searchShowing(Client c) {
		for (Window w : Window.getWindows())
			if (w.getOwner() == c.gui && w.isShowing() && has(w, "Find Users"))
				return true;
		return false;
	}

	static int indexOf(ListModel m, Object o) {
		for (int i = 0; i < m.getSize(); i++)
			if (m.getElementAt(i) == o)
				return i;
		return -1;
	}

	/** Waits for a showing window owned (at any depth) by the client's frame that holds the text. */
	static Window shown(final Client c, final String text) {
		final AtomicReference<Window> found = new AtomicReference<Window>();
		await("a window with \"" + text + "\"", new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (Window w : Window.getWindows()) {
					Window o = w;
					while (o != null && o != c.gui)
						o = o.getOwner();
					if (w.isShowing() && o != null && (w == c.gui ? text.equals("") : has(w, text))) {
						found.set(w);
						return true;
					}
				}
				return false;
			}
		});
		return found.get();
	}

	static boolean has(Container root, final String text) {
		return find(root, Component.class, new Predicate<Component>() {
			public boolean test(Component c) {
				return text(c).contains(text);
			}
		}) != null;
	}

	static String text(Component c) {
		if (c instanceof JOptionPane)
			return String.valueOf(((JOptionPane) c).getMessage());
		if (c instanceof JLabel)
			return String.valueOf(((JLabel) c).getText());
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText() + " " + ((AbstractButton) c).getToolTipText();
		if (c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		return "";
	}

	/** The first showing component of the type, depth first, that matches (null: any). */
	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (p == null || p.test((T) c)))
				return (T) c;
			if (c instanceof Container) {
				T t = find((Container) c, type, p);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				list.add(type.cast(c));
			if (c instanceof Container)
				list.addAll(all((Container) c, type));
		}
		return list;
	}

	/** The button whose text or tool tip is this text (trimmed). */
	static AbstractButton button(Container root, final String text) {
		AbstractButton b = find(root, AbstractButton.class, new Predicate<AbstractButton>() {
			public boolean test(AbstractButton b) {
				return text.equals(String.valueOf(b.getText()).trim()) || text.equals(b.getToolTipText());
			}
		});
		if (b == null)
			fail("no button " + text);
		return b;
	}

	/** The text field on the same row as the label, to its right (read once the window is laid out). */
	static JTextComponent field(final Container root, final String label) {
		return onEdt(new Callable<JTextComponent>() {
			public JTextComponent call() {
				root.validate();
				JLabel l = find(root, JLabel.class, new Predicate<JLabel>() {
					public boolean test(JLabel l) {
						return label.equals(l.getText());
					}
				});
				if (l == null)
					fail("no label " + label);
				int y = SwingUtilities.convertPoint(l.getParent(), l.getX(), l.getY() + l.getHeight() / 2, root).y;
				JTextComponent best = null;
				int bestDistance = Integer.MAX_VALUE;
				for (JTextComponent t : all(root, JTextComponent.class)) {
					int ty = SwingUtilities.convertPoint(t.getParent(), t.getX(), t.getY() + t.getHeight() / 2, root).y;
					if (t.isShowing() && t.isEditable() && Math.abs(ty - y) < bestDistance) {
						best = t;
						bestDistance = Math.abs(ty - y);
					}
				}
				return best;
			}
		});
	}

	/**
	 * Types each value into the field of the label before it, and types again until every field
	 * holds its value (the fields of a window just shown have been seen to lose their text).
	 */
	static void fill(final Window w, final String... labelsAndValues) {
		await("the fields filled", new BooleanSupplier() {
			public boolean getAsBoolean() {
				boolean filled = true;
				for (int i = 0; i < labelsAndValues.length; i += 2) {
					JTextComponent field = field(w, labelsAndValues[i]);
					if (!field.getText().equals(labelsAndValues[i + 1])) {
						field.setText(labelsAndValues[i + 1]);
						filled = false;
					}
				}
				return filled;
			}
		});
	}

	static void type(final JTextComponent field, final String text) {
		onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/** Clicks later on the Swing thread, since a click may open a modal dialog. */
	static void click(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	static void await(String what, final BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT;
		while (!onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return condition.getAsBoolean();
			}
		})) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void onEdt(final Runnable r) {
		onEdt(new Callable<Object>() {
			public Object call() {
				r.run();
				return null;
			}
		});
	}

	static <T> T onEdt(Callable<T> c) {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			if (SwingUtilities.isEventDispatchThread())
				return c.call();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result.set(c.call());
					} catch (Exception e) {
						error.set(e);
					}
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null)
			throw new RuntimeException(error.get());
		return result.get();
	}
}
