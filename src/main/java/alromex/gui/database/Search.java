/*
 * Runs a database search as a monitored background task and publishes whether it is running as a
 * bound property. start creates a SearchTask, sets the status to "Init", which fires ongoing true,
 * and hands the task to GuiUtil.executeBlocking. The task's run asks the indexer to search, then
 * always resets progress and marks the result done. runAfter sets the status to null, which fires
 * ongoing false. cancelSearch cancels the current task and closes the result's read connection.
 */
package alromex.gui.database;

import alromex.gui.GuiUtil;
import alromex.gui.util.MonitoredExecution;
import alromex.gui.util.PostExecution;
import alromex.sgf.database.DbSearch;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;
import alromex.sgf.database.SearchGameFilter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JProgressBar;

/**
 * Search created from GUI.
 */
public class Search extends DbSearch {

    private SearchTask currentSearch;
    /**
     * Null means idle and any non-null phase means ongoing.
     */
    private String resultStatus;

    public static final String PROPERTY_SEARCH_ONGOING = "searchOngoing";

    /**
     * Runs the database search with progress monitoring and resets the
     * search status afterwards.
     */
    class SearchTask extends MonitoredExecution implements PostExecution {
        SearchTask(JProgressBar bar) {
            super(bar);
        }

        public void run() {
            // The matching searchStarted(false) call is made in runAfter.
            SearchManager.getSearchManager().searchStarted(true);
            try {
                getIndexer().searchDatabase(this, Search.this);
            } catch (GameDatabaseError e) {
                // The error is stored rather than rethrown, so the finally block and runAfter
                // still run.
                e.store("Search failed");
            } finally {
                setProgress(0);
                getResult().searchDone();
            }
        }

        public void runAfter() {
            SearchManager.getSearchManager().searchStarted(false);
            // A null phase clears currentSearch and fires the change back to not ongoing.
            setSearchStatus(null, 1f);
        }
    }

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public Search(Indexer inx, SearchGameFilter f) {
        super(inx, f);
    }

    public void start(JProgressBar bar) {
        currentSearch = new SearchTask(bar);
        setSearchStatus("Init", 0);
        GuiUtil.executeBlocking(null, currentSearch);
    }

    public boolean isSearchOngoing() {
        return resultStatus != null;
    }

    public void cancelSearch() {
        // A local copy is used because setSearchStatus(null) can clear the field.
        SearchTask task = currentSearch;
        if (task != null)
            task.cancel();
        getResult().closeReadConnection();
    }

    protected void setSearchStatus(String phase, float completed) {
        if (phase == null)
            currentSearch = null;
        // Phases are compared by reference, and an event fires only when the state crosses null:
        // "Init" to another phase fires nothing, while "Init" to null fires.
        if (phase != resultStatus) {
            String oldStat = resultStatus;
            resultStatus = phase;
            if ((oldStat != null) != (resultStatus != null))
                propertyChangeSupport.firePropertyChange(PROPERTY_SEARCH_ONGOING,
                                                         oldStat, resultStatus);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
