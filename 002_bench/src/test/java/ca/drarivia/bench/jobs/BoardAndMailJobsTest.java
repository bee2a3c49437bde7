/*
 * Runs two end-to-end jobs between two registered clients who are contacts. In the first, a draws
 * a stroke and a typed letter on a board in desktop mode and sends it to b. The test checks that
 * the board loads on b's board and in b's Whiteboards folder, and that a screenshot sent while the
 * board is hidden reaches b. In the second, b's sessions are closed so that b shows as offline,
 * and a sends a letter with an attachment and saves a draft. Then b signs in again, finds the
 * letter bold in the Inbox, views it and deletes it along with its saved file.
 */
package ca.drarivia.bench.jobs;

import static ca.drarivia.bench.jobs.Jobs.*;
import static org.junit.Assert.*;

import ca.drarivia.bench.SaveWrapper;
import ca.drarivia.bench.client.PersonalBoardGUI;
import ca.drarivia.bench.client.explorer.ExplorerController;
import ca.drarivia.bench.client.explorer.MyTableCellRenderer;
import ca.drarivia.bench.whiteboard.Whiteboard;
import ca.drarivia.bench.whiteboard.shapes.Shape;
import ca.drarivia.bench.whiteboard.shapes.Text;

import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.mina.common.IoSession;
import org.junit.Test;

/** Jobs 12 (whiteboard: draw, send, screenshot) and 13 (mailbox: letters, offline delivery). */
public class BoardAndMailJobsTest {
	/**
	 * Reads a field declared on the object's own class, ignoring access; getDeclaredField does not
	 * look at inherited fields.
	 */
	static Object member(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	static PersonalBoardGUI board(Client c) throws Exception {
		return (PersonalBoardGUI) member(c.controller, "boardGUI");
	}

	/** Shows the folder in the client's open mailbox and returns its table. */
	static JTable folder(Client c, String name) {
		// The open mailbox is found by its "Delete Marked Items" text.
		Window w = c.window("Delete Marked Items");
		JTree tree = find(w, JTree.class, null);
		// Selects every tree row whose last path element reads as name, so if several match, the
		// last one stays selected; the table is then found in the same window.
		onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name))
					tree.setSelectionRow(i);
		});
		return find(w, JTable.class, null);
	}

	/**
	 * prepareRenderer sets up the renderer for that cell, and the font is then read from the same
	 * renderer's label.
	 */
	static boolean bold(JTable t, int row) {
		t.prepareRenderer(t.getCellRenderer(row, 1), row, 1);
		return ((MyTableCellRenderer) t.getCellRenderer(row, 1)).getLabel().getFont().isBold();
	}

	/** Picks the file in the file chooser that shows. */
	static void choose(File file) {
		// The holder lets the polling lambda hand the chooser it finds to the event-thread step
		// below.
		AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
		await("a file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JFileChooser.class, null) != null)
					chooser.set(find(w, JFileChooser.class, null));
			return chooser.get() != null;
		});
		// Selects the file and approves it on the event thread, as picking it and pressing the
		// approve button would.
		onEdt(() -> {
			chooser.get().setSelectedFiles(new File[] { file });
			chooser.get().approveSelection();
		});
	}

	/**
	 * Returns the last button with exactly this text in all's order, or null if none has it.
	 */
	static AbstractButton last(Container root, String text) {
		AbstractButton found = null;
		for (AbstractButton b : all(root, AbstractButton.class))
			found = text.equals(b.getText()) ? b : found;
		return found;
	}

	@Test
	public void boardSentToAContactLoadsAndIsKept() throws Exception {
		Client a = register(newName("Wb"), "pw"), b = register(newName("Wb"), "pw");
		befriend(a, b);
		click(button(a.gui, "Desktop Mode"));
		PersonalBoardGUI aBoard = board(a), bBoard = board(b);
		// Desktop mode counts as reached once the board is showing and the main window is not.
		await("desktop mode", () -> aBoard.isShowing() && !a.gui.isShowing());
		click(button(aBoard, "Pen Tool"));
		Whiteboard pane = find(aBoard, Whiteboard.class, null);
		// Each row is an event id, x and y: one press, two drags and a release, expected to add
		// exactly one shape.
		int[][] strokes = { { MouseEvent.MOUSE_PRESSED, 10, 10 }, { MouseEvent.MOUSE_DRAGGED, 40, 50 },
				{ MouseEvent.MOUSE_DRAGGED, 90, 60 }, { MouseEvent.MOUSE_RELEASED, 90, 60 } };
		for (int[] s : strokes)
			onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, s[0], 0, MouseEvent.BUTTON1_DOWN_MASK, s[1], s[2], 1, false, MouseEvent.BUTTON1)));
		assertEquals(1, aBoard.getBoardModel().getShapeList().size());
		// the text tool: click the board, then type over it; Shift adds no character
		click(button(aBoard, "Text: Enter Text Into Chat Field, Drag On Screen"));
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 30, 90, 1, false, MouseEvent.BUTTON1)));
		// The real pointer is moved 30 pixels into the board, and the keys are sent only once the
		// board reports the pointer over it.
		Point at = onEdt(() -> pane.getLocationOnScreen());
		new Robot().mouseMove(at.x + 30, at.y + 30);
		await("the mouse over the board", () -> pane.getMousePosition() != null);
		for (KeyEvent key : new KeyEvent[] { new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED),
				new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_H, 'H') })
			onEdt(() -> pane.dispatchEvent(key));
		List<Shape> shapes = aBoard.getBoardModel().getShapeList();
		// The typed text is the newest shape, at the end of the list.
		assertEquals("H", ((Text) shapes.get(shapes.size() - 1)).getText());
		// The board goes to whoever is selected in a's contact list, here b.
		a.select(b.name);
		click(button(aBoard, "Send Board to Selected People"));
		await("the board loaded on b's full-screen board",
				() -> bBoard.getBoardModel().getShapeList().equals(aBoard.getBoardModel().getShapeList()));

		// b's mailbox keeps it under Whiteboards, already viewed; selecting it shows it in the preview.
		click(button(b.gui, "Mailbox"));
		JTable boards = folder(b, "Whiteboards");
		// Waits for exactly one row whose first column reads as a's name.
		await("the board under Whiteboards", () -> boards.getRowCount() == 1 && boards.getValueAt(0, 0).toString().equals(a.name));
		onEdt(() -> boards.setRowSelectionInterval(0, 0));
		ExplorerController bExplorer = (ExplorerController) member(b.controller, "explorer");
		// Selecting the row loads the board into b's explorer, where it must match a's shapes.
		assertEquals(aBoard.getBoardModel().getShapeList(), bExplorer.getBoardModel().getShapeList());

		// A screenshot, taken while the board is hidden, is auto-sent to the selected contact.
		click(button(aBoard, "Show/Hide Board"));
		AbstractButton shoot = button(aBoard, "Take A Screenshot");
		// The screenshot button may be disabled at first, so the test waits until it is enabled.
		await("screenshots allowed", () -> shoot.isEnabled());
		onEdt(() -> ((JCheckBox) button(aBoard, "Automatically Send Screenshots To Selected People")).setSelected(true));
		click(shoot);
		// On b's board the screenshot becomes an image background, and the drawn shapes are no
		// longer there.
		await("the screenshot on b's board", () -> bBoard.getBoardModel().getBackground().isAnImage()
				&& bBoard.getBoardModel().getShapeList().isEmpty());
		click(button(aBoard, "Return to Normal View"));
	}

	@Test
	public void letterToAnOfflineContactWaitsInTheirInbox() throws Exception {
		Client a = register(newName("Ml"), "pw"), b = register(newName("Ml"), "pw");
		befriend(a, b);
		// Both b's mail session and its main session are closed, and the test then waits until a
		// sees b as disconnected.
		Object connection = member(b.controller, "connection");
		((IoSession) member(member(connection, "mailConnection"), "session")).close();
		((IoSession) member(connection, "session")).close();
		await("b offline", () -> !a.contact(b.name).isConnected());

		click(button(a.gui, "Mailbox"));
		Window mailbox = a.window("Delete Marked Items");
		a.select(b.name);
		click(button(mailbox, "Send"));
		// A letter without a title is refused with a prompt, which OK dismisses before the title
		// is typed.
		click(button(a.window("Please enter a title."), "OK"));
		type(field(mailbox, "TITLE"), "Minutes");
		type(find(mailbox, JTextPane.class, null), "See the notes.");
		// A temporary file with the contents "attached" serves as the attachment.
		File notes = new File(Files.createTempDirectory("mail").toFile(), "notes.txt");
		Files.write(notes.toPath(), "attached".getBytes());
		click(button(mailbox, "Attach File(s)"));
		choose(notes);
		click(button(mailbox, "Send"));
		JTable sent = folder(a, "Sent");
		// Column 1 of a mailbox table holds the title.
		await("the letter in Sent", () -> sent.getRowCount() == 1 && sent.getValueAt(0, 1).equals("Minutes"));
		// selecting text of two sizes leaves each size as it is
		JTextPane body = find(mailbox, JTextPane.class, null);
		// The body becomes "big" at size 20 followed by "small" at size 12, and all 8 characters
		// are selected; the first character must still be size 20 afterwards.
		int big = onEdt(() -> {
			body.setText("");
			SimpleAttributeSet size = new SimpleAttributeSet();
			StyleConstants.setFontSize(size, 20);
			body.getStyledDocument().insertString(0, "big", size);
			StyleConstants.setFontSize(size, 12);
			body.getStyledDocument().insertString(3, "small", size);
			int before = StyleConstants.getFontSize(body.getStyledDocument().getCharacterElement(0).getAttributes());
			body.select(0, 8);
			return before;
		});
		assertEquals(big, StyleConstants.getFontSize(body.getStyledDocument().getCharacterElement(0).getAttributes()));
		type(field(mailbox, "TITLE"), "Later");
		// last is used because more than one button in the mailbox may read "Save".
		click(last(mailbox, "Save"));
		JTable drafts = folder(a, "Saved Drafts");
		await("the draft saved", () -> drafts.getRowCount() == 1 && drafts.getValueAt(0, 1).equals("Later"));

		// b signs in: the letter kept for them arrives, and stays bold in the Inbox until viewed.
		Client b2 = signIn(b.name, "pw");
		click(button(b2.window("Incoming mail from an unknown"), "Yes"));
		click(button(b2.gui, "Mailbox"));
		Window bMailbox = b2.window("Delete Marked Items");
		JTable inbox = folder(b2, "Inbox");
		await("the letter in b's Inbox, bold", () -> inbox.getRowCount() == 1 && inbox.getValueAt(0, 1).equals("Minutes") && bold(inbox, 0));
		onEdt(() -> inbox.setRowSelectionInterval(0, 0));
		// Selecting the row marks the letter viewed, so it stops being bold and its title and
		// attachment show.
		await("viewed", () -> !bold(inbox, 0));
		assertEquals("Minutes", field(bMailbox, "TITLE").getText());
		assertTrue(has(bMailbox, "notes.txt"));

		// Delete Marked Items removes the row and its saved file.
		String saved = ((SaveWrapper) inbox.getValueAt(0, 0)).getFilePath();
		// Column 3 holds the mark that Delete Marked Items acts on.
		onEdt(() -> inbox.setValueAt(Boolean.TRUE, 0, 3));
		click(button(bMailbox, "Delete Marked Items"));
		await("the letter deleted", () -> inbox.getRowCount() == 0 && !new File(saved).exists());
	}
}
