/*
 * Lets the user build an ordered list of search directories, each a SearchRoot with a path and a
 * zip flag, shown in a two-column table backed by SearchDirModel. Buttons add directories through
 * a directory chooser, delete the selected row, or move it up or down; every such edit and every
 * zip flag toggle goes through searchPathChanged, which sets rootChanged and fires
 * PROPERTY_SEARCHPATH. Table selection changes re-evaluate which buttons are enabled. A caller
 * loads the list with setSearchPaths, reads it back with getSearchPaths, and asks
 * isSearchPathChanged whether it was altered.
 */
package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.database.SearchManager;
import alromex.gui.editor.BaseWizardPage;
import alromex.sgf.database.DatabaseStatistics;
import alromex.sgf.database.SearchRoot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Select directories to search for SGF files. 
 */
public class SearchDirPage extends BaseWizardPage implements
        ListSelectionListener {
    /**
     * Property name fired on each change to the list or to a zip flag; DatabaseWizardState listens
     * for it to update its Next and Finish buttons.
     */
    public static final String PROPERTY_SEARCHPATH = "searchPath";

    /**
     * Holds the rows shown in searchDirTable; created after initComponents and installed as the
     * table's model in the constructor.
     */
    protected SearchDirModel searchDirModel;

    /**
     * Becomes true on the first change and is never reset in this class; setSearchPaths also sets
     * it, so it is true after any load.
     */
    protected boolean rootChanged = false;

    private JTextPane ExplanationTextPane;

    private JButton addDirButton;

    private JButton deleteDirButton;

    private JButton downButton;

    private JLabel jLabel2;

    private JScrollPane jScrollPane1;

    private JTable searchDirTable;

    private JButton statisticButton;

    private JButton upButton;

    protected class SearchDirModel extends AbstractTableModel {
        /**
         * Row order is the order getSearchPaths returns; each row is one SearchRoot.
         */
        ArrayList<SearchRoot> rows = new ArrayList<SearchRoot>();

        /**
         * Column indexes shared by the model methods and by init when sizing the table columns.
         */
        static final int COLUMN_PATH = 0;

        static final int COLUMN_ZIP = 1;

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Column 0 yields the root's path and column 1 its zip flag; any other column gives null.
         */
        public Object getValueAt(int row, int col) {
            if (col == COLUMN_PATH) {
                return getRoot(row).getPath();
            } else if (col == COLUMN_ZIP) {
                return getRoot(row).isIndexZip();
            }
            return null;
        }

        /**
         * Only zip flag can be edited.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == COLUMN_ZIP) {
                return true;
            }
            return false;
        }

        /**
         * The row is replaced by a new SearchRoot with the same path and the new flag. The cast
         * relies on getColumnClass reporting Boolean for this column, which also makes JTable edit
         * it with a check box. Edits to other columns are ignored.
         */
        public void setValueAt(Object object, int row, int col) {
            if (col == COLUMN_ZIP) {
                searchPathChanged();
                Boolean val = (Boolean) object;
                SearchRoot root = getRoot(row);
                rows.set(row, new SearchRoot(root.getPath(), val.booleanValue()));
                fireTableRowsUpdated(row, row);
            }
        }

        public Class getColumnClass(int col) {
            if (col == COLUMN_ZIP) {
                return Boolean.class;
            }
            return String.class;
        }

        public String getColumnName(int col) {
            if (col == COLUMN_PATH) {
                return Utilities.getString("alromex/text/WizardText",
                        "DBCREATE_SEARCH_COL_PATH");
            } else if (col == COLUMN_ZIP) {
                return Utilities.getString("alromex/text/WizardText",
                        "DBCREATE_SEARCH_COL_ZIP");
            }

            return null;
        }

        /**
         * The index must be valid, or ArrayList.remove throws IndexOutOfBoundsException.
         */
        void delete(int row) {
            rows.remove(row);
            fireTableRowsDeleted(row, row);
        }

        /**
         * A negative row is first turned into the current size, so it appends; a row at or past
         * the end also appends, and a smaller row inserts before the root now at that index. With
         * three rows, add(-1, r) places r at index 3 and fires an insert for row 3.
         */
        void add(int row, SearchRoot root) {
            if (row < 0) {
                row = rows.size();
            }
            if (row < rows.size()) {
                rows.add(row, root);
            } else {
                rows.add(root);
            }

            fireTableRowsInserted(row, row);
        }

        SearchRoot getRoot(int row) {
            return rows.get(row);
        }

        /**
         * Fires a structure change rather than a rows-deleted event, so the table rebuilds its
         * columns and loses their widths; setSearchPaths calls init afterwards to restore them.
         */
        void clear() {
            rows.clear();
            fireTableStructureChanged();
        }
    }

    /**
     * The components must exist before the model is set on the table. The page listens to the
     * table's selection to keep the buttons in step, and the statistics button is built but
     * hidden.
     */
    public SearchDirPage() {
        super();
        initComponents();
        searchDirModel = new SearchDirModel();
        searchDirTable.setModel(searchDirModel);
        searchDirTable.getSelectionModel().addListSelectionListener(this);
        statisticButton.setVisible(false);
    }

    /**
     * The path column takes most of the width and the zip column is held between 50 and 100
     * pixels. It must run after any structure change, because the recreated columns lose these
     * settings.
     */
    private void init() {
        TableColumnModel colModel = searchDirTable.getColumnModel();

        TableColumn colPath = colModel.getColumn(SearchDirModel.COLUMN_PATH);
        colPath.setPreferredWidth(300);

        TableColumn colZip = colModel.getColumn(SearchDirModel.COLUMN_ZIP);
        colZip.setMinWidth(50);
        colZip.setMaxWidth(100);
        colZip.setPreferredWidth(100);
    }

    /**
     * Delete needs a selection, up needs the first selected row below the top, and down needs the
     * last selected row above the bottom. With three rows and row 2 selected, delete and up are on
     * and down is off, since 2 < 2 fails.
     */
    private void updateButtons() {
        ListSelectionModel selection = searchDirTable.getSelectionModel();
        deleteDirButton.setEnabled(!selection.isSelectionEmpty());
        upButton.setEnabled(!selection.isSelectionEmpty()
                && selection.getMinSelectionIndex() > 0);
        downButton.setEnabled(!selection.isSelectionEmpty()
                && selection.getMaxSelectionIndex() < (searchDirModel
                        .getRowCount() - 1));
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        updateButtons();
    }

    /**
     * Fires on every call, not only the first change, so listeners re-check the list after each
     * edit.
     */
    protected void searchPathChanged() {
        rootChanged = true;
        firePropertyChange(PROPERTY_SEARCHPATH, null, null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        jLabel2 = new JLabel();
        ExplanationTextPane = new JTextPane();
        statisticButton = new JButton();
        downButton = new JButton();
        upButton = new JButton();
        deleteDirButton = new JButton();
        addDirButton = new JButton();
        jScrollPane1 = new JScrollPane();
        searchDirTable = new JTable();
        FormListener formListener = new FormListener();

        // The header and most texts come from the wizard text bundle; the add and delete captions
        // come from the general GUI bundle.
        setHeader(new JLabel(Utilities.getString("alromex/text/WizardText",
                "DBCREATE_SEARCH_SCANDIR")));
        jLabel2.setText(Utilities.getString("alromex/text/WizardText","DBCREATE_SEARCH_DIR_"));

        // The read-only text pane takes the panel background so the explanation reads as plain
        // text on the page.
        ExplanationTextPane.setBackground(UIManager.getDefaults().getColor(
                "Panel.background"));
        ExplanationTextPane.setEditable(false);
        ExplanationTextPane
                .setText(Utilities.getString("alromex/text/WizardText",
                        "DBCREATE_SEARCH_SCAN_INFO"));

        statisticButton.setText("Statistics");
        statisticButton.addActionListener(formListener);

        downButton.setText(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_DOWN"));
        downButton.addActionListener(formListener);

        upButton.setText(Utilities.getString("alromex/text/WizardText", "DBCREATE_SEARCH_UP"));
        upButton.addActionListener(formListener);

        deleteDirButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_DELETE"));
        deleteDirButton.addActionListener(formListener);

        addDirButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_ADD"));
        addDirButton.addActionListener(formListener);

        jScrollPane1.setViewportView(searchDirTable);

        // Horizontally the label sits above a column indented 12 pixels that holds the explanation
        // and, under it, the table with the 120 pixel buttons beside it; vertically the buttons
        // run up, down, add, delete and statistics, with 18 pixel gaps before add and before
        // statistics.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout
                .setHorizontalGroup(layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                layout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(jLabel2)
                                                        .add(
                                                                layout
                                                                        .createSequentialGroup()
                                                                        .add(12,
                                                                                12,
                                                                                12)
                                                                        .add(
                                                                                layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.LEADING)
                                                                                        .add(
                                                                                                ExplanationTextPane,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                484,
                                                                                                Short.MAX_VALUE)
                                                                                        .add(
                                                                                                GroupLayout.TRAILING,
                                                                                                layout
                                                                                                        .createSequentialGroup()
                                                                                                        .add(
                                                                                                                jScrollPane1,
                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                358,
                                                                                                                Short.MAX_VALUE)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                layout
                                                                                                                        .createParallelGroup(
                                                                                                                                GroupLayout.TRAILING)
                                                                                                                        .add(
                                                                                                                                layout
                                                                                                                                        .createParallelGroup(
                                                                                                                                                GroupLayout.LEADING)
                                                                                                                                        .add(
                                                                                                                                                deleteDirButton,
                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                120,
                                                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                                                        .add(
                                                                                                                                                layout
                                                                                                                                                        .createParallelGroup(
                                                                                                                                                                GroupLayout.TRAILING)
                                                                                                                                                        .add(
                                                                                                                                                                layout
                                                                                                                                                                        .createParallelGroup(
                                                                                                                                                                                GroupLayout.LEADING)
                                                                                                                                                                        .add(
                                                                                                                                                                                downButton,
                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                120,
                                                                                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                                                                                        .add(
                                                                                                                                                                                upButton,
                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                120,
                                                                                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                                                                                        .add(
                                                                                                                                                                addDirButton,
                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                120,
                                                                                                                                                                GroupLayout.PREFERRED_SIZE)))
                                                                                                        .add(
                                                                                                                statisticButton,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                120,
                                                                                                                GroupLayout.PREFERRED_SIZE))))))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED).add(
                                ExplanationTextPane,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                LayoutStyle.RELATED).add(
                                layout.createParallelGroup(
                                        GroupLayout.LEADING).add(
                                        layout.createSequentialGroup()
                                                .add(upButton).addPreferredGap(
                                                        LayoutStyle.RELATED).add(
                                                        downButton).add(18, 18,
                                                        18).add(addDirButton)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(deleteDirButton).add(18,
                                                        18, 18).add(
                                                        statisticButton))
                                        .add(jScrollPane1,
                                                GroupLayout.DEFAULT_SIZE, 232,
                                                Short.MAX_VALUE)).addContainerGap()));
    }
    // </editor-fold>

    /**
     * Listener for the push buttons.
     */
    private class FormListener implements ActionListener {
        FormListener() {
        }

        /**
         * One listener serves all five buttons, so the event source picks the handler.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == statisticButton) {
                SearchDirPage.this.statisticButtonActionPerformed(evt);
            } else if (evt.getSource() == downButton) {
                SearchDirPage.this.downButtonActionPerformed(evt);
            } else if (evt.getSource() == upButton) {
                SearchDirPage.this.upButtonActionPerformed(evt);
            } else if (evt.getSource() == deleteDirButton) {
                SearchDirPage.this.deleteDirButtonActionPerformed(evt);
            } else if (evt.getSource() == addDirButton) {
                SearchDirPage.this.addDirButtonActionPerformed(evt);
            }
        }
    }

    /**
     * The chooser accepts several directories at once. With a row selected it opens in that path's
     * parent with the path preselected, and new roots are inserted before the selected row in
     * chooser order; otherwise they are appended. Rows A, B, C with B selected and X, Y chosen
     * become A, X, Y, B, C. New roots start with the zip flag off.
     */
    private void addDirButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(true);

        int row = searchDirTable.getSelectedRow();
        if (row >= 0) {
            String curr = searchDirModel.getValueAt(row,
                    SearchDirModel.COLUMN_PATH).toString();
            File f = new File(curr);
            chooser.setCurrentDirectory(f.getParentFile());
            chooser.setSelectedFile(f);
        }
        int res = chooser.showDialog(this, Utilities.getString(
                "alromex/text/GuiText", "DIALOG_ADD"));

        // Cancel or an error closes the chooser without touching the list or firing a change.
        if (JFileChooser.APPROVE_OPTION != res) {
            return;
        }
        File[] sel = chooser.getSelectedFiles();
        if (sel != null) {
            for (int ct = 0; ct < sel.length; ct++) {
                String p = sel[ct].toString();
                SearchRoot root = new SearchRoot(p, false);
                if (row < 0) {
                    searchDirModel.add(-1, root);
                } else {
                    searchDirModel.add(row++, root);
                }
            }
            // One change notification covers the whole batch of added roots.
            searchPathChanged();
        }
    }

    private void deleteDirButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow gives the first selected row, or -1 with no selection, in which case
        // nothing happens; only that one row is removed.
        int row = searchDirTable.getSelectedRow();
        if (row >= 0) {
            searchDirModel.delete(row);
            searchPathChanged();
        }
    }

    /**
     * Moves the selected root one place up by removing and reinserting it, then reselects it so
     * the buttons follow it: rows A, B, C with C selected become A, C, B with row 1 selected. Both
     * row 0 and no selection (-1) are rejected by row < 1.
     */
    private void upButtonActionPerformed(ActionEvent evt) {
        int row = searchDirTable.getSelectedRow();
        if (row < 1) {
            return;
        }
        SearchRoot val = searchDirModel.getRoot(row);
        searchDirModel.delete(row);
        searchDirModel.add(row - 1, val);
        searchDirTable.clearSelection();
        searchDirTable.getSelectionModel().setSelectionInterval(row - 1,
                row - 1);
        searchPathChanged();
    }

    /**
     * Mirror of the up move; no selection or the last row returns early. Rows A, B, C with A
     * selected become B, C after the delete, then B, A, C with row 1 selected.
     */
    private void downButtonActionPerformed(ActionEvent evt) {
        int row = searchDirTable.getSelectedRow();
        if (row < 0 || row >= searchDirModel.getRowCount() - 1) {
            return;
        }
        SearchRoot val = searchDirModel.getRoot(row);
        searchDirModel.delete(row);
        searchDirModel.add(row + 1, val);
        searchDirTable.clearSelection();
        searchDirTable.getSelectionModel().setSelectionInterval(row + 1,
                row + 1);
        searchPathChanged();
    }

    /**
     * Computes statistics over the search manager's current index; the constructor hides this
     * button.
     */
    private void statisticButtonActionPerformed(ActionEvent evt) {
        DatabaseStatistics stat = new DatabaseStatistics();
        stat.calcStat(SearchManager.getSearchManager().getIndex());
    }

    /**
     * Set search paths to current values for search roots. When it has been set
     * - search - reload root - must be performed.
     */
    public void setSearchPaths(List<SearchRoot> sPath) {
        // The clear changes the table structure, so init at the end reapplies the column widths;
        // each root is appended, keeping the list order.
        searchDirModel.clear();
        for (int ct = 0; ct < sPath.size(); ct++) {
            searchDirModel.add(-1, sPath.get(ct));
        }
        // Marks the list as changed even for this load, so isSearchPathChanged returns true
        // afterwards.
        searchPathChanged();
        updateButtons();
        init();
    }

    /**
     * Get list of search paths
     * 
     * @return ArrayList of search paths
     */
    public List<SearchRoot> getSearchPaths() {
        // Builds a new list on each call, so changes to the returned list do not alter the table,
        // though the SearchRoot objects are shared with it.
        ArrayList<SearchRoot> sPath = new ArrayList<SearchRoot>();
        for (int ct = 0; ct < searchDirModel.getRowCount(); ct++) {
            sPath.add(searchDirModel.getRoot(ct));
        }
        return sPath;
    }

    public boolean isSearchPathChanged() {
        // DatabaseWizardState uses this to decide whether to store the paths and reload the roots
        // when the list is modified.
        return rootChanged;
    }
}
