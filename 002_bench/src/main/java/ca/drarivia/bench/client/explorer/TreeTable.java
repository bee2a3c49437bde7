package ca.drarivia.bench.client.explorer;

import ca.drarivia.bench.SaveWrapper;
import ca.drarivia.bench.client.ClientModel;
import ca.drarivia.bench.messages.codec.Constants;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>A JPanel with a JSplitPane containing the main components
 * of the ExplorerController.  Different sortable tables each holding specific
 * kinds of entries (whiteboard, mail, ect) and a tree that indicate which
 * table (of the list mentioned) should be shown.</p>
 */
public class TreeTable extends JPanel {

    private static final int dividerLocation = 145;

    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("P.O. BOX");
    private DefaultMutableTreeNode mailRoot = new DefaultMutableTreeNode("Mail");
    private DefaultMutableTreeNode inboxNode = new DefaultMutableTreeNode("Inbox");
    private DefaultMutableTreeNode draftsNode = new DefaultMutableTreeNode("Saved Drafts");
    private DefaultMutableTreeNode sentNode = new DefaultMutableTreeNode("Sent");
    private DefaultMutableTreeNode boardsRoot = new DefaultMutableTreeNode("Whiteboards");
    private DefaultMutableTreeNode filesRoot = new DefaultMutableTreeNode("Files");
    private DefaultTreeModel treeModel = new DefaultTreeModel(root);

    // The tables are null until they are created in the initialize() method.
    private SortableTable mailInboxTable;
    private SortableTable mailDraftTable;
    private SortableTable mailSentTable;
    private SortableTable boardTable;
    private SortableTable fileTable;

    private ExplorerController explorer;

    private javax.swing.JScrollPane jScrollPane1;
    private JSplitPane splitPane;
    private javax.swing.JTree tree;

    /**
     * No argument constructor; shows an empty table on the right side.
     */
    public TreeTable() {
        // Here explorer stays null. If initialize() is called, getWrapper's call on explorer
        // throws inside its try, so every file is skipped and every table is empty.
        initComponents();
        splitPane.setRightComponent(new JTable());
    }

    /**
     * Construct a new TreeTable for the specified explorer.
     *
     * @param ExplorerController
     */
    public TreeTable(ExplorerController explorer) {
        this.explorer = explorer;
        initComponents();
    }

    /**
     * Should be called after the construction.  Creates the tables, sets up the
     * listeners and inits the tree on the Swing EDT.
     */
    public void initialize() {
        // Reading files, building the tables and changing the tree all happen on the EDT. This
        // method returns before any of it has run.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                createTables();

                // Set up tree
                root.add(mailRoot);
                mailRoot.add(inboxNode);
                mailRoot.add(draftsNode);
                mailRoot.add(sentNode);
                root.add(boardsRoot);
                root.add(filesRoot);

                TreeTable.this.setBackground(Color.WHITE);

                splitPane.setDividerLocation(dividerLocation);
                // The listener must be added before the selection below, or the inbox table is
                // never placed on the right.
                tree.addTreeSelectionListener(new MyTreeSelectionListener());

                // Select the inbox node; the TreeSelectionListener then shows the inbox table.
                tree.setSelectionPath(new TreePath(inboxNode.getPath()));

                TreeTable.this.validate();
                TreeTable.this.repaint();
            }
        });
    }

    /**
     * Private class used to get notified when the tree selection changes.  This class's
     * valueChanged method modifies the right side of the JSplitPane
     */
    private class MyTreeSelectionListener implements TreeSelectionListener {

        /**
         * Handle TreeSelectionEvents by trying to reshow the correct elements based on the
         * node clicked.  The TreeTable components are assigned according to the node's
         * equality to a name in the TreeTable.
         *
         * @param TreeSelectionEvent to handle
         */
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

            // This is null when the selection is cleared, and the right side then stays unchanged.
            if (node == null) {
                return;
            }

            // DefaultMutableTreeNode does not override equals, so this matches by node identity.
            // Renaming a node in the editable tree does not change which table is shown. Selecting
            // the root or the Mail node matches nothing and leaves the current table in place.
            if (node.equals(inboxNode)) {
                splitPane.setRightComponent(mailInboxTable);
            } else if (node.equals(boardsRoot)) {
                splitPane.setRightComponent(boardTable);
            } else if (node.equals(draftsNode)) {
                splitPane.setRightComponent(mailDraftTable);
            } else if (node.equals(sentNode)) {
                splitPane.setRightComponent(mailSentTable);
            } else if (node.equals(filesRoot)) {
                splitPane.setRightComponent(fileTable);
            }

            // The divider is reapplied after each swap, so the tree pane keeps its 145-pixel width
            // whatever the new component prefers.
            splitPane.setDividerLocation(dividerLocation);
            TreeTable.this.validate();
            TreeTable.this.repaint();
        }
    }

    /**
     * Add's a single wrapper to the table matching its type.
     *
     * @param SaveWrapper to add a new row for
     */
    public void addTableEntry(SaveWrapper wrapper) {
        // We make the model final so we can reference it anonymously in the next lexical scope.
        final MyTableModel model = getModelFor(wrapper);

        // A null model means no table accepts this wrapper, and it is dropped silently. The lookup
        // runs on the calling thread; only addRow is deferred to the EDT.
        if (model != null) {
            SwingUtilities.invokeLater(new Runnable() {

                // Adds the wrapper to the final table model.
                public void run() {
                    model.addRow(wrapper);
                }
            });
        }
    }

    /**
     * Returns the model for the specified SaveWrapper's SaveType and ContentType.
     *
     * @param SaveWrapper to get model for
     * @return MyTableModel for the entries in the table corresponding to the SaveWrapper input.
     */
    public MyTableModel getModelFor(SaveWrapper wrapper) {
        // These content and save type pairs must match the ones in createTables. Otherwise entries
        // loaded at startup and entries added later land in different tables. A letter with a save
        // type other than draft, sent or received gets null.
        if (wrapper.getContentType() == Constants.BOARD_MESSAGE_TYPE) {
            return boardTable.getTableModel();
        } else if (wrapper.getContentType() == Constants.LETTER_MESSAGE_TYPE) {
            if (wrapper.getSaveType() == SaveWrapper.SENT) {
                return mailSentTable.getTableModel();
            } else if (wrapper.getSaveType() == SaveWrapper.RECEIVED) {
                return mailInboxTable.getTableModel();
            } else if (wrapper.getSaveType() == SaveWrapper.DRAFT) {
                return mailDraftTable.getTableModel();
            }
        } else if (wrapper.getContentType() == Constants.FILE_STORABLE_TYPE) {
            return fileTable.getTableModel();
        }

        return null;
    }

    /**
     * Removes the rows marked for removal from every table, and therefore
     * from the visible GUI.
     */
    public void removeMarkedRows() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                mailInboxTable.removeMarkedRows();
                boardTable.removeMarkedRows();
                mailDraftTable.removeMarkedRows();
                mailSentTable.removeMarkedRows();
                fileTable.removeMarkedRows();
            }
        });
    }

    /**
     * Creates the tables by looping through the "receive" folder once and adding
     * elements to the table when the file has the correct saveType
     * and contentType.
     */
    private void createTables() {
        Vector boardEntries = new Vector();
        Vector inboxEntries = new Vector();
        Vector draftEntries = new Vector();
        Vector sentEntries = new Vector();
        Vector fileEntries = new Vector();
        SaveWrapper wrapper;

        // The receive folder must exist and be a readable directory. Otherwise listFiles returns
        // null and allFiles.length throws.
        File allFiles[] = ClientModel.RECEIVE_FOLDER.listFiles();

        // Loop backwards over the files.
        for (int i = allFiles.length - 1; i >= 0; i--) {
            wrapper = getWrapper(allFiles[i].getAbsolutePath());

            if (wrapper != null) {
                if (wrapper.getContentType() == Constants.BOARD_MESSAGE_TYPE) {
                    boardEntries.add(wrapper);
                } else if (wrapper.getContentType() == Constants.LETTER_MESSAGE_TYPE) {
                    if (wrapper.getSaveType() == SaveWrapper.RECEIVED) {
                        inboxEntries.add(wrapper);
                    } else if (wrapper.getSaveType() == SaveWrapper.DRAFT) {
                        draftEntries.add(wrapper);
                    } else if (wrapper.getSaveType() == SaveWrapper.SENT) {
                        sentEntries.add(wrapper);
                    }
                } else if (wrapper.getContentType() == Constants.FILE_STORABLE_TYPE) {
                    fileEntries.add(wrapper);
                }
            }
        }

        // An empty list still yields a table, so all five fields are non-null after this method.
        boardTable = new SortableTable(boardEntries, explorer);
        mailInboxTable = new SortableTable(inboxEntries, explorer);
        mailDraftTable = new SortableTable(draftEntries, explorer);
        mailSentTable = new SortableTable(sentEntries, explorer);
        fileTable = new SortableTable(fileEntries, explorer);
    }

    /**
     * Retrieves the SaveWrapper from the specified file.
     *
     * @param Absolute path to load the SaveWrapper from.
     * @return null if there was an error or the wrapper is for another user, SaveWrapper
     *         if the file was loaded properly from the specified file path.
     */
    public SaveWrapper getWrapper(String filePath) {
        try {
            // Any exception, including one from a null wrapper or a null forUser(), falls to the
            // catch below and the file is skipped.
            SaveWrapper wrapper = SaveWrapper.loadWrapper(filePath);

            // Only keep wrappers for the current user
            wrapper.setFilePath(filePath);
            // Wrappers for other users are dropped only after setFilePath, so every wrapper
            // returned carries its path.
            if (!wrapper.forUser().equals(explorer.getUserName())) {
                return null;
            }

            return wrapper;
        } // Files that fail to load are skipped.
        catch (Exception e) {
        }

        return null;
    }

    private void initComponents() {
        splitPane = new JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree(treeModel);

        this.setBackground(new java.awt.Color(255, 255, 255));

        splitPane.setBackground(new java.awt.Color(255, 255, 255));
        splitPane.setOpaque(false);

        jScrollPane1.setOpaque(false);

        tree.setEditable(true);
        jScrollPane1.setViewportView(tree);

        splitPane.setLeftComponent(jScrollPane1);

        // The split pane fills the panel in both directions. It starts at 488 by 105 and can grow
        // without bound.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(splitPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(splitPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE));
    }
}
