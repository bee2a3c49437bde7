package ca.drarivia.bench.jobs;

import static ca.drarivia.bench.jobs.Jobs.*;
import static org.junit.Assert.*;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.client.popup.ClientInformationPanel;
import ca.drarivia.bench.messages.UserListMessage;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 5-9 and 15: chat, find users, answer a request, remove a contact, profile, MSN. */
public class ContactJobsTest {
	/**
	 * Common prefix of all five user names, so findUsers can match every one of them with a single
	 * search string.
	 */
	static String base;
	static Client a, b, c, d, e;

	/** a has b and c as contacts, d has e; all names share base. Add Users toggles the search window: each asks once. */
	@BeforeClass
	public static void users() throws Exception {
		base = newName("Con");
		a = register(base + "a", "pw");
		b = register(base + "b", "pw");
		c = register(base + "c", "pw");
		d = register(base + "d", "pw");
		e = register(base + "e", "pw");
		// b searches and asks and a accepts, so a itself never opens its search window here, which
		// findUsers depends on.
		befriend(b, a);
		befriend(c, a);
		befriend(e, d);
	}

	@Test
	public void chat() {
		// Selecting two contacts before opening the chat gives one three-way conversation.
		a.select(b.name, c.name);
		say(chat(a, b.name, c.name), "hi all");
		// The line must reach every participant's window, each of which lists the other two
		// people.
		for (Window w : new Window[] { chat(a, b.name, c.name), chat(b, a.name, c.name), chat(c, a.name, b.name) })
			await("the line", () -> pane(w).contains(a.name + ": hi all"));
		// c writes to a alone while a chats with b
		a.select(b.name);
		chat(a, b.name);
		c.select(a.name);
		say(chat(c, a.name), "psst");
		// The line from c arrives while a's window is on b, so it is only flagged on c's entry.
		await("message waiting", () -> a.contact(c.name).messageWaiting());
		// The incoming line must not have switched a's window away from b.
		chat(a, b.name);
		a.select(c.name);
		Window withC = chat(a, c.name);
		// Opening the conversation with c shows the held line and clears the flag.
		await("the waiting line", () -> pane(withC).contains(c.name + ": psst") && !a.contact(c.name).messageWaiting());
	}

	@Test
	public void findUsers() {
		// a's search window is still closed, because only b, c and e asked in users(), so this
		// click opens it rather than hiding it.
		click(button(a.gui, "Add Users"));
		Window search = a.window("Find Users");
		type(field(search, "Email:"), base);
		click(button(search, "Search"));
		JList results = find(search, JList.class, null);
		await("results", () -> names(results.getModel()).equals(set(d.name, e.name)));
		click(button(search, "Add Selected Users"));
		// The empty task runs after the queued click, so the click has been handled by the time
		// the check reads the window.
		onEdt(() -> {});
		assertTrue("nothing chosen, nothing asked", has(search, "2 user(s) found."));
		// Selects both result rows, 0 and 1.
		onEdt(() -> results.setSelectionInterval(0, 1));
		click(button(search, "Add Selected Users"));
		for (Client x : new Client[] { d, e }) {
			// d and e each get their own request window naming a.
			JList asking = find(x.window("These users want to add you:"), JList.class, null);
			await("request", () -> names(asking.getModel()).contains(a.name));
		}
	}

	@Test
	public void denyRequests() {
		for (Client x : new Client[] { d, e })
			x.controller.sendMessage(new UserListMessage(UserListMessage.CLIENT_ADD_REQUEST, new int[] { me(a).getID() }));
		Window requests = a.window("These users want to add you:");
		JList asking = find(requests, JList.class, null);
		await("both requests", () -> names(asking.getModel()).equals(set(d.name, e.name)));
		// A single Deny answers both requests, and each requester gets a Denied By window naming
		// a.
		click(button(requests, "Deny"));
		for (Client x : new Client[] { d, e }) {
			Window denied = x.window("Denied By:");
			assertTrue(has(denied, a.name));
			click(button(denied, "OK"));
		}
		await("request window closed", () -> !requests.isShowing());
		assertTrue(a.contact(d.name) == null && a.contact(e.name) == null && d.contact(a.name) == null);
	}

	@Test
	public void removeContact() {
		d.select(e.name);
		// Opens d's chat with e so that the removal can be seen to close it.
		Window chat = chat(d, e.name);
		menu(d.contacts(), d.contact(e.name), "Remove User");
		click(button(d.window("Are you sure you wish to remove"), "No"));
		// the server answers in order, so once this line comes back a removal would have too
		say(chat, "still here");
		await("echo", () -> pane(chat).contains(d.name + ": still here"));
		assertNotNull(d.contact(e.name));
		menu(d.contacts(), d.contact(e.name), "Remove User");
		click(button(d.window("Are you sure you wish to remove"), "Yes"));
		// The removal must reach both lists and also close d's chat with e.
		await("removed on both sides", () -> d.contact(e.name) == null && e.contact(d.name) == null && !chat.isShowing());
	}

	@Test
	public void profile() {
		// Selects a's own entry so that the popup opens on it.
		onEdt(() -> own(a).setSelectedIndex(0));
		menu(own(a), me(a), "Show Personal Information");
		Window info = a.window("Personal Information for");
		ClientInformationPanel p = find(info, ClientInformationPanel.class, null);
		// Fills all seven text fields with Zoe but gives a postal code that Save refuses with an
		// Invalid data entered dialog.
		onEdt(() -> {
			for (JTextField f : new JTextField[] { p.getFirstNameField(), p.getLastNameField(), p.getAddressField(), p.getCityField(),
					p.getStateField(), p.getCountryField(), p.getPhoneField() })
				f.setText("Zoe");
			p.getPostalField().setText("12345-67890");
		});
		click(button(info, "Save"));
		click(button(a.window("Invalid data entered"), "OK"));
		// The chat echo acts as an ordering barrier, as in removeContact: anything the refused
		// save had sent would have come back first.
		a.select(b.name);
		Window chat = chat(a, b.name);
		say(chat, "saving");
		await("echo", () -> pane(chat).contains(a.name + ": saving"));
		assertTrue("refused, not sent", info.isShowing() && me(a).getPostalCode().equals(""));
		onEdt(() -> p.getPostalField().setText("A1B 2C3"));
		click(button(info, "Save"));
		// The accepted save must show up in a's own entry and also in b's copy of a.
		await("stored and sent back", () -> !info.isShowing() && me(a).getPostalCode().equals("A1B 2C3")
				&& b.contact(a.name).getFirstName().equals("Zoe"));
		b.select(a.name);
		menu(b.contacts(), b.contact(a.name), "Show Personal Information");
		ClientInformationPanel theirs = find(b.window("Personal Information for"), ClientInformationPanel.class, null);
		assertEquals("A1B 2C3", theirs.getPostalField().getText());
		// b sees a's details read-only, and the Save button of that window is hidden.
		assertFalse(theirs.isEditable() || button(theirs.getTopLevelAncestor(), "Save").isVisible());
	}

	@Test
	public void msn() {
		// The property is set only for the msnSignIn call, which onEdt runs to completion, and the
		// finally block keeps it from reaching any other test.
		System.setProperty("msn.contacts", "m1@msn.example,m2@msn.example");
		try {
			onEdt(() -> e.controller.msnSignIn(e.name, "pw"));
		} finally {
			System.clearProperty("msn.contacts");
		}
		await("MSN contacts", () -> e.contact("m1@msn.example") != null && e.contact("m2@msn.example") != null);
		// MSN contacts are drawn in a different foreground colour from e's own entry.
		assertNotEquals(colour(e, me(e)), colour(e, e.contact("m1@msn.example")));
		// MSN carries no group chat: adding m1 to m2 narrows the selection to the first listed, m1
		e.select("m2@msn.example", "m1@msn.example");
		Window chat = chat(e, "m1@msn.example");
		// Only one entry stays selected.
		assertEquals(1, e.contacts().getSelectedIndices().length);
		say(chat, "hello msn");
		// the stand-in answers on its own thread at once, so the two lines come in either order
		await("line and reply", () -> pane(chat).contains(e.name + ": hello msn") && pane(chat).contains("m1@msn.example: hello msn"));
	}

	/**
	 * The list named userList holds the client's own entry, apart from the contacts list.
	 */
	static JList own(Client x) {
		return find(x.gui, JList.class, l -> "userList".equals(l.getName()));
	}

	/**
	 * Index 0 is the user's own entry, which joined() waited to be the only one there.
	 */
	static ClientStatus me(Client x) {
		return (ClientStatus) own(x).getModel().getElementAt(0);
	}

	/**
	 * Renders the entry through the contacts list's renderer, neither selected nor focused, and
	 * reads the foreground of the label that shows the screen name.
	 */
	static Color colour(Client x, ClientStatus s) {
		JList l = x.contacts();
		return onEdt(() -> find((java.awt.Container) l.getCellRenderer().getListCellRendererComponent(l, s, 0, false, false), JLabel.class,
				n -> s.getScreenName().equals(n.getText())).getForeground());
	}

	/** The client's chat window once it is open with exactly these people. */
	static Window chat(Client x, String... names) {
		// x.window returns the first window whose text has this phrase, and its title label is
		// re-read on each poll until it settles.
		Window w = x.window("Conversation with");
		await("chat with " + Arrays.toString(names), () -> {
			String l = find(w, JLabel.class, null).getText();
			// substring(18) removes the 18-character prefix "Conversation with " and the last
			// character, so "Conversation with b, c" plus its closing character gives {b, c};
			// comparing as sets makes the order of names irrelevant.
			return w.isShowing() && l.length() > 18 && set(l.substring(18, l.length() - 1).split(", ")).equals(set(names));
		});
		return w;
	}

	/** Types the text into the chat window and presses Enter. */
	static void say(Window chat, String text) {
		JTextField f = find(chat, JTextField.class, null);
		onEdt(() -> {
			f.setText(text);
			// postActionEvent fires the field's action listeners, as Enter does.
			f.postActionEvent();
		});
	}

	static String pane(Window chat) {
		return find(chat, JTextPane.class, null).getText();
	}

	/** Right-clicks the selected entry and picks the item; the menu closes first, as on a real click. */
	static void menu(JList list, Object entry, String item) {
		// Runs on the event thread so that the popup opened by the press can be read straight from
		// MenuSelectionManager.
		JPopupMenu menu = onEdt(() -> {
			int i = indexOf(list.getModel(), entry);
			// entry must be in the model: for index -1, getCellBounds gives null and r.x fails.
			Rectangle r = list.getCellBounds(i, i);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			JPopupMenu p = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			// Clearing the selected path closes the menu, while button() can still find the item
			// among its components.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return p;
		});
		click(button(menu, item));
	}

	/**
	 * Reads the user name of every entry, so duplicates collapse; each element must be a
	 * ClientStatus.
	 */
	static Set<String> names(ListModel m) {
		Set<String> s = new HashSet<String>();
		for (int i = 0; i < m.getSize(); i++)
			s.add(((ClientStatus) m.getElementAt(i)).getUserName());
		return s;
	}

	static Set<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}
}
