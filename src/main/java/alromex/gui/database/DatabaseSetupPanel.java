/*
 * Database setup panel placed in a BaseDialog. It shows the current database status, the automatic
 * update period and the database log, with buttons to reconfigure, update now, save the log,
 * browse the content and write a content report. A Swing Timer firing every 3 seconds refreshes
 * the status and the log through actionPerformed. putNewValue and doShow start it, and
 * applyToValue and doClose stop it, so it runs only while the dialog is in use. FormListener
 * routes each component event to its handler. The report handler picks a file and passes a Report
 * runnable to GuiUtil.executeBlocking, and Report streams tab-separated rows from its own database
 * connection.
 */
package alromex.gui.database;

import alromex.gui.GuiUtil;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.BaseDialogContentVisibility;
import alromex.sgf.SGFUtil;
import alromex.sgf.database.DbConnection;
import alromex.sgf.database.DbReport;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.LogRecord;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Contains GUI to setup database and search parameters.
 * 
 */
public class DatabaseSetupPanel extends javax.swing.JPanel implements BaseDialogContent, ActionListener,
        BaseDialogContentVisibility {

    /**
     * Writes one text line per directory and per game, with a tab after every field, so each line
     * ends with a tab before its newline.
     */
    static class Report implements Runnable {
        File file;
        Indexer indexer;

        Report(File f, Indexer inx) {
            file = f;
            indexer = inx;
        }

        public void run() {
            BufferedWriter out = null;
            DbConnection conn = null;
            try {
                // osw is final so the anonymous DbReport can use it. out holds the same writer so
                // the finally block can close it when dbReport throws.
                final BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                out = osw;
                DbReport report = new DbReport() {
                    // Tabs inside a value become spaces so the columns stay aligned, e.g. "a\tb"
                    // is written as "a b\t". A null or empty value still writes its tab and gives
                    // an empty column.
                    private void write(String val) throws IOException {
                        if (val != null && val.length() > 0)
                            osw.write(val.replace('\t', ' '));
                        osw.write("\t");
                    }

                    // A directory row lists the attribute values in the map's own key order.
                    public void addDirectory(DbAttributes attrib) throws IOException {
                        for (String vName : attrib.keySet()) {
                            write(attrib.get(vName));
                        }
                        osw.write("\n");
                    }

                    // A game row writes the gameFields columns first, then the infoFields columns.
                    // When info is null the info columns are left out entirely, so such rows are
                    // shorter.
                    public void addGameinfo(DbAttributes game, DbAttributes info) throws IOException {
                        for (String vName : gameFields) {
                            write(game.get(vName));
                        }
                        if (info != null) {
                            for (String vName : infoFields) {
                                write(info.get(vName));
                            }
                        }
                        osw.write("\n");
                    }
                };
                conn = indexer.getDbInstance().createDbConnection();
                conn.dbReport(report, false, true);
                // Closing here flushes the buffered text on success. The second close in the
                // finally block has no further effect on an already closed BufferedWriter.
                osw.close();
            } catch (IOException e) {
                // Failures go only to the database log, not to a dialog. The file may be left
                // partly written.
                GameDatabaseError.storeToLog("Report", e);
            } catch (GameDatabaseError e) {
                e.store("Report");
            } finally {
                // The connection is released whether the report finished or failed.
                if (conn != null)
                    conn.close();
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The panel itself is the timer's listener, so each 3000 ms tick arrives at actionPerformed.
     */
    private Timer update = new Timer(3000, this);

    /** Creates new form DatabaseSetupPanel */
    public DatabaseSetupPanel() {
        initComponents();
        // The monitor button starts hidden.
        monitorButton.setVisible(false);
        logList.setModel(logModel);
        // showMonitor runs only when assertions are enabled and always returns true, so the
        // monitor button appears only in runs with assertions on.
        assert showMonitor();
        // The entry order (never, daily, weekly) fixes the indexes 0, 1 and 2 that
        // updatePeriodComboBoxActionPerformed and putNewValue translate to and from hours.
        updatePeriodComboBox.setModel(new DefaultComboBoxModel(Utilities.getString("alromex/text/EditText", new String[] {
                "DBSETUP_UPDATE_NEVER", "DBSETUP_UPDATE_DAILY", "DBSETUP_UPDATE_WEEKLY" })));
    }

    private boolean showMonitor() {
        monitorButton.setVisible(true);
        return true;
    }

    /**
     * Intentionally empty. The update period is stored as soon as the combo box changes, so there
     * is nothing to reset.
     */
    public void resetValue() {
    }

    public String getDialogTitle() {
        return Utilities.getString("alromex/text/EditText", "DBSETUP_CAP");
    }

    public String getDialogHelpID() {
        return "alromex.dialogs.databasesetup";
    }

    /**
     * -1 matches no log version, so the first updateLog always fills the list. updateStatus is
     * cleared while the configuration dialog is open.
     */
    private int logVersion = -1;
    private DefaultListModel logModel = new DefaultListModel();
    private boolean updateStatus = true;

    /**
     * Only timer ticks are handled here. Component events go through FormListener.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == update) {
            updateCurrentStat();
            updateLog();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Form construction: creates the components, sets localized texts from the EditText
        // bundle, attaches one shared FormListener, then arranges everything with GroupLayout.
        modifyButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        logList = new javax.swing.JList();
        saveButton = new javax.swing.JButton();
        monitorButton = new javax.swing.JButton();
        statusPanel = new DatabaseStatus();
        updatePeriodComboBox = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        updateNowButton = new javax.swing.JButton();
        contentListButton = new javax.swing.JButton();
        contentButton = new javax.swing.JButton();

        FormListener formListener = new FormListener();

        setMinimumSize(new java.awt.Dimension(100, 100));
        modifyButton.setText(Utilities.getString("alromex/text/EditText", "DBSETUP_WIZARD_START"));
        modifyButton.addActionListener(formListener);

        jLabel1.setText(Utilities.getString("alromex/text/EditText", "DBSETUP_CURRENT_DB"));

        jLabel2.setText(Utilities.getString("alromex/text/EditText", "DBSETUP_LOG_TITLE"));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setViewportView(logList);

        saveButton.setText(Utilities.getString("alromex/text/EditText", "DBSETUP_SAVE"));
        saveButton.addActionListener(formListener);

        monitorButton.setText("monitor");
        monitorButton.addActionListener(formListener);

        updatePeriodComboBox.addActionListener(formListener);

        jLabel3.setText(Utilities.getString("alromex/text/EditText", "DBSETUP_AUTOUPDATE"));

        updateNowButton.setText(Utilities.getString("alromex/text/EditText", "DBSETUP_UPDATE_NOW"));
        updateNowButton.addActionListener(formListener);

        contentListButton.setText("Report");
        contentListButton.addActionListener(formListener);

        contentButton.setText("Content");
        contentButton.addActionListener(formListener);

        // GroupLayout from the org.jdesktop.layout library. Horizontally, the status panel and the
        // log scroll pane are indented 24 pixels and can stretch to Short.MAX_VALUE. Vertically,
        // only the log scroll pane (default height 123) absorbs extra space.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout
                                .createSequentialGroup()
                                .add(layout
                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup().addContainerGap().add(jLabel1)
                                                .add(237, 237, 237))
                                        .add(
                                                org.jdesktop.layout.GroupLayout.TRAILING,
                                                layout
                                                        .createSequentialGroup()
                                                        .add(monitorButton)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(contentButton)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(contentListButton)
                                                        .add(18, 18, 18)
                                                        .add(saveButton))
                                        .add(
                                                layout
                                                        .createSequentialGroup()
                                                        .add(24, 24, 24)
                                                        .add(
                                                                layout
                                                                        .createParallelGroup(
                                                                                org.jdesktop.layout.GroupLayout.LEADING)
                                                                        .add(
                                                                                statusPanel,
                                                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                509, Short.MAX_VALUE)
                                                                        .add(
                                                                                layout
                                                                                        .createSequentialGroup()
                                                                                        .add(jLabel3)
                                                                                        .addPreferredGap(
                                                                                                org.jdesktop.layout.LayoutStyle.RELATED)
                                                                                        .add(
                                                                                                updatePeriodComboBox,
                                                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                        .addPreferredGap(
                                                                                                org.jdesktop.layout.LayoutStyle.RELATED,
                                                                                                121, Short.MAX_VALUE)
                                                                                        .add(updateNowButton)))

                                        )
                                        .add(
                                                layout
                                                        .createSequentialGroup()
                                                        .add(24, 24, 24)
                                                        .add(
                                                                layout
                                                                        .createParallelGroup(
                                                                                org.jdesktop.layout.GroupLayout.LEADING)
                                                                        .add(jLabel2)
                                                                        .add(
                                                                                jScrollPane1,
                                                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                509, Short.MAX_VALUE)))
                                        .add(
                                                org.jdesktop.layout.GroupLayout.TRAILING,
                                                layout.createSequentialGroup().addContainerGap().add(modifyButton)))
                                .addContainerGap()));
        layout
                .setVerticalGroup(layout
                        .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(statusPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(16, 16, 16)
                                .add(layout
                                        .createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jLabel3)
                                        .add(
                                                updatePeriodComboBox,
                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(updateNowButton))
                                .add(18, 18, 18)
                                .add(modifyButton)
                                .add(11, 11, 11)
                                .add(jLabel2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(saveButton)
                                        .add(contentListButton).add(monitorButton).add(contentButton))
                                .addContainerGap()));
    }//GEN-END:initComponents

    // Code for dispatching events from components to event handlers.

    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}

        /**
         * Compares the event source with each component in turn, so a new component needs both an
         * addActionListener(formListener) call and a branch here.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == modifyButton) {
                DatabaseSetupPanel.this.modifyButtonActionPerformed(evt);
            } else if (evt.getSource() == saveButton) {
                DatabaseSetupPanel.this.saveButtonActionPerformed(evt);
            } else if (evt.getSource() == monitorButton) {
                DatabaseSetupPanel.this.monitorButtonActionPerformed(evt);
            } else if (evt.getSource() == updatePeriodComboBox) {
                DatabaseSetupPanel.this.updatePeriodComboBoxActionPerformed(evt);
            } else if (evt.getSource() == updateNowButton) {
                DatabaseSetupPanel.this.updateNowButtonActionPerformed(evt);
            } else if (evt.getSource() == contentListButton) {
                DatabaseSetupPanel.this.contentListButtonActionPerformed(evt);
            } else if (evt.getSource() == contentButton) {
                DatabaseSetupPanel.this.contentButtonActionPerformed(evt);
            }
        }
    }

    /**
     * Cancelling the chooser does nothing. Otherwise the full log is saved to the chosen file, and
     * an IOException is shown as an error dialog containing the exception text.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        JFileChooser chooser = new JFileChooser();
        int res = chooser.showSaveDialog(this);
        if (res != JFileChooser.APPROVE_OPTION)
            return;
        File selected = chooser.getSelectedFile();
        try {
            GameDatabaseError.getLog().saveFull(selected);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Error: " + e, Utilities.getString("alromex/text/EditText",
                    "DBSETUP_LOG_SAVE_ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_saveButtonActionPerformed

    /**
     * Opens a TextSearchPanel in its own dialog. putNewValue(null) is called on the panel only
     * after setVisible returns.
     */
    private void monitorButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_monitorButtonActionPerformed
        TextSearchPanel text = new TextSearchPanel();
        BaseDialog dialog = new BaseDialog(JOptionPane.getFrameForComponent(this), text);
        GuiUtil.setSearchIcon(dialog);
        dialog.setVisible(true);
        text.putNewValue(null);
    }//GEN-LAST:event_monitorButtonActionPerformed

    private void modifyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_modifyButtonActionPerformed
        try {
            // While the configuration dialog is open, updateLog skips its work, although
            // updateCurrentStat still runs on each tick. The finally block restores the flag even
            // if the dialog throws.
            updateStatus = false;
            SearchManager.getSearchManager().showConfigurationDialog(this);
        } finally {
            updateStatus = true;
        }
    }//GEN-LAST:event_modifyButtonActionPerformed

    private void updateNowButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateNowButtonActionPerformed
        // The update itself is started by the SearchManager singleton.
        SearchManager.getSearchManager().startManualUpdate();
    }//GEN-LAST:event_updateNowButtonActionPerformed

    private void updatePeriodComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updatePeriodComboBoxActionPerformed
        // The setting is written immediately, independent of the dialog's confirm step.
        DatabaseSettings dbSet = DatabaseSettings.getDatabaseSettings();
        int inx = updatePeriodComboBox.getSelectedIndex();
        // Maps index to hours: 1 gives 24, 2 gives 24 * 7 = 168, and 0 or any other value,
        // including -1 for no selection, gives 0, which means never.
        int updateFreq = 0;
        switch (inx) {
        case 1:
            updateFreq = 24;
            break;
        case 2:
            updateFreq = 24 * 7;
            break;
        case 0:
        default:
            updateFreq = 0;
            break;
        }
        dbSet.setBackgroundUpdate(updateFreq);
    }//GEN-LAST:event_updatePeriodComboBoxActionPerformed

    /**
     * Without an index there is nothing to report, so the button does nothing.
     */
    private void contentListButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_contentListButtonActionPerformed
        SearchManager sm = SearchManager.getSearchManager();
        Indexer indexer = sm.getIndex();
        if (indexer == null)
            return;
        JFileChooser fc = new JFileChooser();
        File f;
        // Loops until the user picks a file that does not exist or confirms overwriting one.
        // Cancelling the chooser leaves the method, while any answer other than yes in the
        // overwrite prompt reopens the chooser.
        while (true) {
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
                return;
            f = fc.getSelectedFile();
            if (!f.exists())
                break;
            int res = JOptionPane.showConfirmDialog(this, "File exists, overwrite?");
            if (res == JOptionPane.YES_OPTION)
                break;
        }
        Report exec = new Report(f, indexer);
        // Report opens and closes its own connection, so nothing here needs cleanup afterward.
        GuiUtil.executeBlocking(this, exec);
    }//GEN-LAST:event_contentListButtonActionPerformed

    private void contentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_contentButtonActionPerformed
        // Content browsing runs in a separate dialog around a new RootDetailPane.
        BaseDialog dialog = new BaseDialog(JOptionPane.getFrameForComponent(this), new RootDetailPane());
        GuiUtil.setSearchIcon(dialog);
        dialog.setVisible(true);
    }//GEN-LAST:event_contentButtonActionPerformed

    /**
     * Rebuilds the list only when the log's version number has changed since the last rebuild, so
     * ticks without new events cost one comparison.
     */
    private void updateLog() {
        if (!updateStatus)
            return;
        SGFUtil.Log log = GameDatabaseError.getLog();
        if (log.getVersion() == logVersion)
            return;
        logVersion = log.getVersion();
        // The selected entry is remembered by its text so it can be selected again after the list
        // is rebuilt.
        Object sel = logList.getSelectedValue();
        logModel.clear();
        List<LogRecord> events = log.getEvents();
        // Copy the events while holding their lock, then fill the list model from the copy
        ArrayList<LogRecord> all = new ArrayList<LogRecord>();
        synchronized (events) {
            all.addAll(events);
        }
        // Each line is built from a timestamp in this pattern, then ": " and the message, then ":
        // " and the exception's toString when the record carries a thrown exception.
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd-HH:mm:ss.SSS");
        for (Iterator<LogRecord> iter = all.iterator(); iter.hasNext();) {
            LogRecord lr = iter.next();
            logModel.addElement(format.format(new Date(lr.getMillis())) + ": " + lr.getMessage()
                    + ((lr.getThrown() != null) ? (": " + lr.getThrown()) : ""));
        }
        // Passing true also scrolls the list to bring the re-selected entry into view.
        logList.setSelectedValue(sel, true);
    }

    private void updateCurrentStat() {
        // The status panel is refreshed from the database path held in DatabaseSettings on every
        // tick.
        String path = DatabaseSettings.getDatabaseSettings().getDatabasePath();
        statusPanel.updateStatus(path);
    }

    /**
     * Called when the dialog shows the panel. Refreshing at once fills the status and log without
     * waiting for the first 3-second tick, and the timer then keeps them current.
     */
    public void putNewValue(Object val) {
        updateCurrentStat();
        updateLog();
        update.start();
        DatabaseSettings dbSet = DatabaseSettings.getDatabaseSettings();
        int updateFreq = dbSet.getBackgroundUpdate();
        // Converts stored hours to a combo index. A value of 0 or less means never, 168 or more
        // means weekly, and anything between, e.g. 48, shows as daily.
        if (updateFreq <= 0) {
            updatePeriodComboBox.setSelectedIndex(0);
        } else if (updateFreq >= 24 * 7) {
            updatePeriodComboBox.setSelectedIndex(2);
        } else {
            updatePeriodComboBox.setSelectedIndex(1);
        }
    }

    /**
     * Only stops the refresh timer and returns the value unchanged, because the settings were
     * already stored by the combo box handler.
     */
    public Object applyToValue(Object val) {
        update.stop();
        return val;
    }

    /**
     * The timer must be stopped on close, or it would keep calling the refresh methods after the
     * dialog is gone.
     */
    public void doClose(int retStatus) {
        update.stop();
    }

    /**
     * Restarts the periodic refresh when the dialog becomes visible again.
     */
    public void doShow() {
        update.start();
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton contentButton;
    private javax.swing.JButton contentListButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList logList;
    private javax.swing.JButton modifyButton;
    private javax.swing.JButton monitorButton;
    private javax.swing.JButton saveButton;
    /**
     * Receives the database path from updateCurrentStat on each refresh.
     */
    private DatabaseStatus statusPanel;
    private javax.swing.JButton updateNowButton;
    private javax.swing.JComboBox updatePeriodComboBox;
    // End of variables declaration//GEN-END:variables

}
