/*
 * Tests sending a file and phoning a contact end to end, each test registering a new pair of
 * clients and befriending them. The file test first checks that a file at the size limit is
 * refused, then that an accepted file lands in the receiver's mailbox and receive folder with the
 * same bytes, then that a declined transfer ends on both sides. The phone test answers a call,
 * hangs it up, and then has a call declined. sendFile opens the contact popup with a synthetic
 * right-click, transfers finds the transfer window owned by a client's frame, and awaitCall polls
 * the call state that four entries show.
 */
package ca.drarivia.bench.jobs;

import static ca.drarivia.bench.jobs.Jobs.*;
import static org.junit.Assert.*;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.SaveWrapper;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.client.controller.FileTransferController;
import ca.drarivia.bench.client.controller.FileTransferGUI;
import ca.drarivia.bench.messages.FileStorable;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/** Jobs 10 and 11: send a file, phone a contact. */
public class FileAndPhoneJobsTest {
	@Test
	public void sendFileAcceptedOrDeclined() throws Exception {
		final Client a = register(newName("Fa"), "pw"), b = register(newName("Fb"), "pw");
		befriend(a, b);
		File file = File.createTempFile("sent", ".bin");
		file.deleteOnExit();
		// 2500 random bytes, compared byte for byte after the transfer.
		final byte[] data = new byte[2500];
		new Random().nextBytes(data);
		Files.write(file.toPath(), data);

		// a file of the size limit is refused before anything is sent
		File big = File.createTempFile("big", ".bin");
		big.deleteOnExit();
		RandomAccessFile sparse = new RandomAccessFile(big, "rw");
		// setLength gives a file of exactly MAX_FILE_SIZE without writing any data, and the test
		// expects even that size to be refused.
		sparse.setLength(FileTransferController.MAX_FILE_SIZE);
		sparse.close();
		sendFile(a, b, big);
		click(button(a.window("File exceeds maximum file size"), "OK"));

		sendFile(a, b, file);
		// The receiver's prompt names both the file and the sender.
		click(button(b.window("Incoming file transfer of file " + file.getName() + " from " + a.name), "Yes"));
		click(button(b.gui, "Mailbox"));
		// The mailbox window is found by the text of its Delete Marked Items button.
		Window mailbox = b.window("Delete Marked Items");
		final JTree tree = find(mailbox, JTree.class, null);
		// Selects the Files node so that the mailbox shows stored files; if several rows match,
		// the last one stays selected.
		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < tree.getRowCount(); i++)
					if (tree.getPathForRow(i).getLastPathComponent().toString().equals("Files"))
						tree.setSelectionRow(i);
			}
		});
		// Takes the showing table whose column 1 is TITLE, which is the file table here.
		final JTable files = find(mailbox, JTable.class, new Predicate<JTable>() {
			public boolean test(JTable t) {
				return t.isShowing() && t.getColumnName(1).equals("TITLE");
			}
		});
		await("the file in the Files table", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return files.getRowCount() == 1;
			}
		});
		SaveWrapper row = onEdt(new Callable<SaveWrapper>() {
			public SaveWrapper call() {
				// Cell (0, 0) holds the SaveWrapper of the stored file.
				return (SaveWrapper) files.getModel().getValueAt(0, 0);
			}
		});
		assertEquals(file.getName(), row.getTitle());
		File saved = new File(row.getFilePath());
		// Canonical files are compared so that relative paths or links cannot hide a match.
		assertEquals(ClientModel.RECEIVE_FOLDER.getCanonicalFile(), saved.getParentFile().getCanonicalFile());
		// Loading the wrapper back from disk must give exactly the bytes that were sent.
		assertArrayEquals(data, ((FileStorable) SaveWrapper.loadWrapper(saved.getPath()).getContents()).getFileData());
		click(button(b.gui, "Mailbox"));

		// declined: the decliner's transfer window hides; the sender, told once all have answered,
		// connects and logs its ending (the relay has no one to send to)
		sendFile(b, a, file);
		assertTrue(transfers(a).isShowing());
		click(button(a.window("Incoming file transfer of file"), "No"));
		await("the sender told", new BooleanSupplier() {
			public boolean getAsBoolean() {
				// a's transfer window hides, and b's transfer log gains more than one line.
				return !transfers(a).isShowing() && find(transfers(b), JTextArea.class, null).getText().split("\n").length > 1;
			}
		});
	}

	@Test
	public void phoneAnsweredThenHungUpOrIgnored() throws Exception {
		final Client a = register(newName("Pa"), "pw"), b = register(newName("Pb"), "pw");
		befriend(a, b);
		a.select(b.name);
		// With b selected, Phone calls b.
		click(button(a.gui, "Phone"));
		click(button(b.window("Incoming phone call from " + a.name), "Yes"));
		awaitCall(a, b, true);
		// Pressing Phone during a call hangs it up.
		click(button(a.gui, "Phone"));
		awaitCall(a, b, false);

		click(button(a.gui, "Phone"));
		click(button(b.window("Incoming phone call from " + a.name), "No"));
		// A declined call tells the caller that b did not answer.
		click(button(a.window(b.name + " did not answer your call."), "OK"));
	}

	/** Right-click the selected contact -> Send File -> choose the file. */
	static void sendFile(Client from, Client to, final File file) {
		// The popup then opens on b's row, since the press lands inside the selected cell.
		from.select(to.name);
		final JList list = from.contacts();
		onEdt(new Runnable() {
			public void run() {
				Rectangle r = list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex());
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			}
		});
		// Read in a separate event-thread task, after the press has opened the popup; the first
		// element of the selected path is that popup.
		JPopupMenu menu = onEdt(new Callable<JPopupMenu>() {
			public JPopupMenu call() {
				return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			}
		});
		click(button(menu, "Send File"));
		// The file chooser's window is found by its Look In: label.
		final JFileChooser chooser = find(from.window("Look In:"), JFileChooser.class, null);
		onEdt(new Runnable() {
			public void run() {
				// Closes the popup before approving, as picking a menu item would, and
				// approveSelection acts as the Open button.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/** The client's file transfer window. */
	static FileTransferGUI transfers(Client c) {
		// Matches only windows whose direct owner is the client's frame, and returns null when the
		// window has not been created.
		for (Window w : Window.getWindows())
			if (w instanceof FileTransferGUI && w.getOwner() == c.gui)
				return (FileTransferGUI) w;
		return null;
	}

	/** Both see themselves and each other on a call, or both off it. */
	static void awaitCall(final Client a, final Client b, final boolean on) {
		await(on ? "both on a call" : "both off the call", new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Each side's entry for the other and each side's own entry must all agree with
				// on.
				return a.contact(b.name).onACall() == on && b.contact(a.name).onACall() == on
						&& own(a).onACall() == on && own(b).onACall() == on;
			}
		});
	}

	/**
	 * Returns the user's own entry, index 0 of the list named userList.
	 */
	static ClientStatus own(Client c) {
		return (ClientStatus) find(c.gui, JList.class, new Predicate<JList>() {
			public boolean test(JList l) {
				return "userList".equals(l.getName());
			}
		}).getModel().getElementAt(0);
	}
}
