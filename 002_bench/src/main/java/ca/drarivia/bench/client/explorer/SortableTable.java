package ca.drarivia.bench.client.explorer;

import ca.drarivia.bench.SaveWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * JPanel holding a table with sortable columns.
 */
// SortableTable extends JPanel implements a ListSelectionListener which handles row
// based selection.  These selections are forwarded to an Explorer.
public class SortableTable extends JPanel implements ListSelectionListener {
    // Object that manages sorting
    private TableSorter sorter;
    // Model for this table (contains the data)
    private MyTableModel tableModel;
    // Explorer to forward row selections to
    private ExplorerController explorer;

    // String and SaveWrapper cells are rendered by MyTableCellRenderer.
    private final TableCellRenderer myTableCellRenderer = new MyTableCellRenderer(false, this);

    /**
     * Construct a new table containing the contents of the Vector.
     *
     * @param Vector of SaveWrapper elements for the content
     * @param Explorer for this table
     */
    public SortableTable(Vector tableEntries, ExplorerController explorer) {
        super(new GridLayout(1, 0));

        setBackground(Color.WHITE);
        setOpaque(false);

        this.explorer = explorer;

        // Construct table model
        tableModel = new MyTableModel(tableEntries);

        // Construct sorter
        sorter = new TableSorter(tableModel);

        // This is fired after the sorter is built, so anything the sorter registered on the model
        // is notified.
        tableModel.fireTableStructureChanged();

        // Initialize the table
        ETable table = new ETable(sorter);

        // These renderers apply only to columns whose getColumnClass returns SaveWrapper or
        // String. Other column classes keep the table's default renderers.
        table.setDefaultRenderer(SaveWrapper.class, myTableCellRenderer);
        table.setDefaultRenderer(String.class, myTableCellRenderer);

        table.setOpaque(false);
        table.setBackground(Color.WHITE);

        // Initialize scrollpane for the table
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setOpaque(false);
        table.setBackground(Color.WHITE);

        // Vertical scrollbar is always shown
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        table.setPreferredScrollableViewportSize(new Dimension(500, 70));

        // The model must have at least four columns, or getColumn throws for the missing index.
        table.getColumnModel().getColumn(0).setPreferredWidth(120);
        table.getColumnModel().getColumn(1).setPreferredWidth(345);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(3).setPreferredWidth(60);

        // Only one row can be selected at a time
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");

        // Add listener to forward row selection events.
        table.getSelectionModel().addListSelectionListener(this);

        // Add the newly constructed scrollPane to this JPanel
        add(scrollPane);
    }

    /**
     * Handles the Row Selection Events by forwarding the SaveWrapper to
     * the explorer specified in the constructor.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still moving, such as during a mouse drag, are
        // skipped, so the explorer gets one call per settled selection.
        if (e.getValueIsAdjusting()) {
            return;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // An empty selection, for example after the selected row is removed, forwards nothing.
        if (!lsm.isSelectionEmpty()) {
            // With SINGLE_SELECTION set in the constructor, the minimum index is the only selected
            // row.
            int selectedRow = lsm.getMinSelectionIndex();
            // Column 0 must hold the row's SaveWrapper, or this cast throws ClassCastException.
            // The sorter reads the model row shown at the selected view row.
            SaveWrapper entry = (SaveWrapper) sorter.getValueAt(selectedRow, 0);
            if (entry != null) {
                explorer.handleTableRowSelection(entry);
            }
        }
    }

    /**
     * Getter used to expose the internal model object.
     *
     * @return MyTableModel for this SortableTable
     */
    public MyTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Removes the rows the model marks for removal, and therefore
     * removes them from the visible GUI.
     */
    public void removeMarkedRows() {
        tableModel.removeMarkedRows();
    }
}
