package ca.drarivia.bench.client.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model showing the rows of another model sorted by one or more columns. A click on a
 * column header sorts by that column alone, ascending; another click on the column that sorts
 * first turns its order around. A control-click adds the column as a further key after the
 * ones set, or turns the order of a column that is already a key around. Rows that compare equal
 * keep the order of the wrapped model.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
    // Model holding the data
    private TableModel tableModel;
    // Sort keys, the first deciding first: each is {model column, 1 ascending or -1 descending}
    private List<int[]> sortKeys = new ArrayList<int[]>();
    // viewToModel[viewRow] is the model row shown at viewRow; null until the rows are sorted again
    private int[] viewToModel;

    public TableSorter(TableModel tableModel) {
        this.tableModel = tableModel;
        tableModel.addTableModelListener(this);
    }

    /**
     * Sorts by the column whose header is clicked.
     */
    public void setTableHeader(JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                JTableHeader h = (JTableHeader) e.getSource();
                int viewColumn = h.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewColumn != -1) {
                    sortBy(h.getColumnModel().getColumn(viewColumn).getModelIndex(), e.isControlDown());
                }
            }
        });
    }

    private void sortBy(int column, boolean secondary) {
        int[] key = null;
        for (int[] k : sortKeys) {
            if (k[0] == column) {
                key = k;
            }
        }
        if (secondary && key != null) {
            key[1] = -key[1];
        } else if (secondary) {
            sortKeys.add(new int[] {column, 1});
        } else {
            int direction = (key != null && sortKeys.get(0) == key) ? -key[1] : 1;
            sortKeys.clear();
            sortKeys.add(new int[] {column, direction});
        }
        viewToModel = null;
        fireTableDataChanged();
    }

    /**
     * Returns the row of the wrapped model shown at the view row.
     */
    private int modelIndex(int viewRow) {
        if (viewToModel == null) {
            Integer[] rows = new Integer[tableModel.getRowCount()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = i;
            }
            // Arrays.sort on objects is stable, so equal rows keep the model's order.
            Arrays.sort(rows, new Comparator<Integer>() {
                public int compare(Integer row1, Integer row2) {
                    return compareRows(row1, row2);
                }
            });
            viewToModel = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                viewToModel[i] = rows[i];
            }
        }
        return viewToModel[viewRow];
    }

    private int compareRows(int row1, int row2) {
        for (int[] key : sortKeys) {
            Object o1 = tableModel.getValueAt(row1, key[0]);
            Object o2 = tableModel.getValueAt(row2, key[0]);
            int result;
            // Nulls come first; values of one Comparable class compare as such, others by text.
            if (o1 == null || o2 == null) {
                result = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
            } else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
                result = ((Comparable) o1).compareTo(o2);
            } else {
                result = o1.toString().compareTo(o2.toString());
            }
            if (result != 0) {
                return result * key[1];
            }
        }
        return 0;
    }

    private boolean isSortKey(int column) {
        for (int[] key : sortKeys) {
            if (key[0] == column) {
                return true;
            }
        }
        return false;
    }

    public void tableChanged(TableModelEvent e) {
        // A change to one cell of a column that sorts nothing, such as ticking a mark, keeps the
        // order, so only that row is told and the table keeps its selection.
        if (viewToModel != null && e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
                && e.getColumn() != TableModelEvent.ALL_COLUMNS && !isSortKey(e.getColumn())) {
            for (int i = 0; i < viewToModel.length; i++) {
                if (viewToModel[i] == e.getFirstRow()) {
                    fireTableChanged(new TableModelEvent(this, i, i, e.getColumn()));
                }
            }
            return;
        }
        viewToModel = null;
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            // New columns: the old keys may name columns that are gone.
            sortKeys.clear();
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, modelIndex(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return tableModel.isCellEditable(modelIndex(row), column);
    }
}
