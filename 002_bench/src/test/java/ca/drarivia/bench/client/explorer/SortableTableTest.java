/*
 * Tests SortableTable on three received letters (carol/x/viewed, alice/y/unviewed, bob/x/viewed).
 * A plain header click sorts by that column and a second click reverses it; a control-click adds
 * the column as a further key. The test then checks that selecting a view row, drawing unviewed
 * rows in bold and removing marked rows each act on the letter behind the sorted row. The explorer
 * is a Recorder that only keeps the row it is handed, so the forwarded letter can be compared by
 * identity.
 */
package ca.drarivia.bench.client.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ca.drarivia.bench.SaveWrapper;
import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.LetterMessage;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import sun.misc.Unsafe;

public class SortableTableTest {

    /** Keeps the forwarded row; made without its constructor, which needs the whole client. */
    static class Recorder extends ExplorerController {
        SaveWrapper selected;

        Recorder() {
            super(null, null, null);
        }

        @Override
        public void handleTableRowSelection(SaveWrapper wrapper) {
            selected = wrapper;
        }
    }

    /**
     * Only sender, title and the viewed flag differ between letters; recipients, contents and
     * attachments are empty, and all share one date.
     */
    private static SaveWrapper letter(String sender, String title, boolean viewed) {
        LetterMessage message = new LetterMessage(title, sender, new String[0], new String[0], new Content[0],
                new BoardMessage[0], new LetterMessage[0]);
        message.setDate("01/01/2024 (10:00:00)");
        return new SaveWrapper("me", viewed, SaveWrapper.RECEIVED, message);
    }

    /**
     * Sends one MOUSE_CLICKED with click count 1 at the horizontal centre of the column's header
     * cell, 5 pixels down, so the header treats it as a click on that column; modifiers carries
     * keys such as CTRL_DOWN_MASK.
     */
    private static void click(JTable table, int column, int modifiers) {
        JTableHeader header = table.getTableHeader();
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers,
                (int) header.getHeaderRect(column).getCenterX(), 5, 1, false));
    }

    /**
     * Joins column 0 of each row, in view order, with single spaces; the assertions show that
     * column holds the sender.
     */
    private static String senders(JTable table) {
        String s = "";
        for (int row = 0; row < table.getRowCount(); row++) {
            s += table.getValueAt(row, 0) + " ";
        }
        return s.trim();
    }

    @Test
    public void headerClicksSortAndRowsReadTheirModelRow() throws Exception {
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        // allocateInstance makes the Recorder without running any constructor, so selected starts
        // as null.
        Recorder explorer = (Recorder) ((Unsafe) f.get(null)).allocateInstance(Recorder.class);
        SaveWrapper carol = letter("carol", "x", true), alice = letter("alice", "y", false), bob = letter("bob", "x", true);
        SortableTable sortable = new SortableTable(new Vector<SaveWrapper>(Arrays.asList(carol, alice, bob)), explorer);
        // The table is the view of the scroll pane that is the SortableTable's first child.
        JTable table = (JTable) ((JScrollPane) sortable.getComponent(0)).getViewport().getView();

        click(table, 0, 0);
        assertEquals("alice bob carol", senders(table));
        click(table, 0, 0);
        assertEquals("carol bob alice", senders(table));
        // A new primary column keeps the model's order among equal titles; control-click adds sender.
        click(table, 1, 0);
        assertEquals("carol bob alice", senders(table));
        click(table, 0, InputEvent.CTRL_DOWN_MASK);
        // Title is now the first key and sender the second: among the "x" titles, bob sorts before
        // carol, and alice ("y") stays last.
        assertEquals("bob carol alice", senders(table));

        // Selection, bold unviewed rows and marks all reach the model row shown, not the view index.
        table.setRowSelectionInterval(0, 0);
        // View row 0 is bob, the third letter in the model, and that letter is what reaches the
        // explorer.
        assertSame(bob, explorer.selected);
        // View row 2 is alice, the only unviewed letter, so only that row is bold.
        assertTrue(bold(table, 2));
        assertFalse(bold(table, 0));
        // Column 3 holds the mark; marking view row 0 marks bob, so removal leaves carol and
        // alice.
        table.setValueAt(Boolean.TRUE, 0, 3);
        sortable.removeMarkedRows();
        assertEquals("carol alice", senders(table));
    }

    /**
     * prepareRenderer sets up the renderer for that cell, and the font is then read from the same
     * renderer's label.
     */
    private static boolean bold(JTable table, int row) {
        table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
        return ((MyTableCellRenderer) table.getCellRenderer(row, 1)).getLabel().getFont().isBold();
    }
}
