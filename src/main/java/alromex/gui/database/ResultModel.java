/*
 * Keeps the sorted rows of a browse column for a database search: row 0 is an entry for all
 * matching games, and after it comes one row per distinct matching board position. setSearch must
 * be called before start, getRenderer or add, because these use the search directly. Matches reach
 * add(MatchPosition) when updateResult hands this model to the search's result iterator. That
 * happens on a 500 ms Swing timer started by start(), and again whenever the search's ongoing
 * property flips. A lazily built header holds the cancel button and progress bar, which
 * searchOngoing enables or resets.
 */
package alromex.gui.database;

import alromex.gui.Utilities;
import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.browse.ColumnModel;
import alromex.gui.preview.PreviewCellRenderer;
import alromex.gui.util.SortedListModel;
import alromex.sgf.SGFUtil;
import alromex.sgf.database.MatchPosition;
import alromex.sgf.database.SearchResult;
import alromex.sgf.database.SearchResultModel;
import alromex.sgf.view.AbstractBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class ResultModel extends SortedListModel<Object>
    implements ColumnModel, SearchResultModel, PropertyChangeListener {

    public static final int MOVE_GRID = 13;

    /**
     * Puts GamelistText rows first, ordered by their text, and orders DifferenceModel rows by
     * ascending getDiff(); any other pair, including equal diffs, returns 1, so the first argument
     * sorts after the second.
     */
    static class ViewComparator implements Comparator<Object> {
        public int compare(Object v1, Object v2) {
            if (v1 == v2) return 0;
            if (!(v1 instanceof GamelistText) && !(v2 instanceof GamelistText)) {
                if (v1 instanceof DifferenceModel && v2 instanceof DifferenceModel) {
                    DifferenceModel m1 = (DifferenceModel) v1;
                    DifferenceModel m2 = (DifferenceModel) v2;
                    if (m1.getDiff() > m2.getDiff())
                        return 1;
                    if (m1.getDiff() < m2.getDiff())
                        return -1;
                }
                return 1;
            }
            if (v1 instanceof GamelistText && v2 instanceof GamelistText) {
                String s1 = v1.toString();
                return s1.compareTo(v2.toString());
            }
            if (v1 instanceof GamelistText) return -1;
            return 1;
        }
    }

    private Search search;
    private SearchResult.ResultIterator results;
    /**
     * Collects every match; allText labels it and is the row that maps to it.
     */
    private GamelistModel allGames = new GamelistModel();
    private GamelistText allText =  new GamelistText(allGames, Utilities.getString("alromex/text/EditText", "SEARCH_GAMELIST_ALL"));
    /**
     * Keyed by board so that matches sharing a position share one DifferenceModel row.
     */
    private HashMap<AbstractBoard, DifferenceModel> matches = new HashMap<AbstractBoard, DifferenceModel>();
    private SearchProgressHeader header;
    /**
     * Created without a listener; the constructor adds the one that polls results.
     */
    private Timer timer = new Timer(500, null);

    public ResultModel() {
        super(new ViewComparator());
        // Puts allText into the list so that row 0 exists from the start.
        clearResults();
        timer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The timer stops itself once there is no search or it has finished, but still
                // runs this last updateResult so the final batch of matches is shown.
                if (search == null || !search.isSearchOngoing())
                    timer.stop();
                updateResult();
            }
        });
    }

    public void start() {
        search.start(getProgressBar());
        timer.start();
    }
    
    public void cancelSearch() {
        searchOngoing(false);
        search.cancelSearch();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Search fires this only when the ongoing state flips, so the remaining results are pulled
        // before the controls are enabled or disabled.
        if (evt.getPropertyName().equals(Search.PROPERTY_SEARCH_ONGOING)) {
            updateResult();
            searchOngoing(search.isSearchOngoing());
        }
    }

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search s) {
        // Rows are cleared before the listener is moved, so matches from the previous search do
        // not remain.
        clearResults();
        if (search != null) {
            search.removePropertyChangeListener(this);
        }
        search = s;
        if (search != null) {
            // The controls are enabled as soon as a search is set, before start is called.
            searchOngoing(true);
            search.addPropertyChangeListener(this);
            results = s.getResult().getIterator();
        }
        allGames.setSearch(s);
    }

    // ^^^
    // Implement ColumnModel

    public boolean isChildLeaf(int index) {
        return false;
    }

    public ColumnModel getChildModel(int index) {
        // Row 0 is always allText, because clearResults re-adds it and the comparator sorts
        // GamelistText first.
        if (index == 0) return allGames;
        Object e = getElementAt(index);
        if (e instanceof DifferenceModel) {
            return (DifferenceModel) e;
        }
        return null;
    }

    public int getDefaultSelectionIndex() {
        return 0;
    }

    public void doubleClick(int index) {
        // do nothing
    }

    public String getToolTip(int index) {
        if (index == 0) return allText.getToolTip();
        Object e = getElementAt(index);
        if (e instanceof DifferenceModel) {
            DifferenceModel m = (DifferenceModel)e;
            return MessageFormat.format(Utilities.getString("alromex/text/EditText", "SEARCH_GAMELIST_CONTINUE_COUNT_TT"),
                                        m.getGameCount(), m.getContinuationCount());
        }
        return null;
    }

    public BrowseCellRenderer getRenderer() {
        PreviewCellRenderer r = new PreviewCellRenderer(MOVE_GRID);
        // A model built from the search pattern with difference 0 fixes the cell size; a null
        // search fails here.
        r.setFixedSizeModel(new DifferenceModel(search, search.getResult(), search.getPattern().getSearchPattern(), 0));
        return r;
    }

    public void add(MatchPosition m) {
        allGames.add(m);
        // Row 0 is refreshed because every match also adds to allGames.
        fireContentsChanged(this, 0, 0);
        AbstractBoard b = m.getMatchingPosition();
        if (b == null) {
            SGFUtil.logInternal("No matching position");
            return;
        }
        // With two matches on the same board, the first creates the row using its own diff and the
        // second only calls dd.add, so the row's sort position comes from the first match.
        DifferenceModel dd = matches.get(b);
        if (dd == null) {
            dd = new DifferenceModel(search, search.getResult(), b, m.getDiff());
            matches.put(b, dd);
            add(dd);
        }
        dd.add(m);
    }

    public JComponent getHeader(JList list) {
        return getHeaderPanel();
    }

// ^^^
// Implement SearchResultModel

    public SearchResult.ResultIterator getMainSearchIterator() {
        return search.getResult().getIterator();
    }

    protected void clearResults() {
        // Row 0 is rebuilt: clear removes every row, then allText goes back in.
        clear();
        matches.clear();
        add(allText);
        allGames.clear();
    }

    void updateResult() {
        // Stays null until a non-null search has been set.
        if (results != null)
            results.updateResult(this);
    }

    protected void searchOngoing(boolean ongoing) {
        JButton cancelButton = getHeaderPanel().getCancelButton();
        if (!ongoing)
            if (cancelButton.isFocusOwner());
        cancelButton.setEnabled(ongoing);
        JProgressBar searchProgressBar = getProgressBar();
        if (!ongoing)
            searchProgressBar.setValue(searchProgressBar.getMinimum());
        searchProgressBar.setEnabled(ongoing);
    }

    protected JProgressBar getProgressBar() {
        return getHeaderPanel().getProgressBar();
    }

    protected SearchProgressHeader getHeaderPanel() {
        // Built once; its cancel button calls cancelSearch.
        if (header == null) {
            header = new SearchProgressHeader();
            header.getCancelButton().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelSearch();
                }
            });
        }
        return header;
    }
}
