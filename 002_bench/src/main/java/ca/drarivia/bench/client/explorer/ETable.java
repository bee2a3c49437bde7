package ca.drarivia.bench.client.explorer;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The explorer's table. Built on a TableSorter, it joins the sorter to its header, so a click
 * on a column header sorts the rows.
 */
public class ETable extends JTable {

    public ETable(TableModel model) {
        super(model);
        if (model instanceof TableSorter) {
            ((TableSorter) model).setTableHeader(getTableHeader());
        }
    }
}
