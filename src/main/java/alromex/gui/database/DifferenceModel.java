/*
 * Lists the continuations that follow a search position. Element 0 is a text entry for all matched
 * games. Each distinct deviation point then gets a ContinuationDiagram row followed by a
 * DifferenceText row with its game count; the entry for matches without deviation has no text row.
 * add puts each match into the overall game list and into one continuation per deviation point,
 * and moves a continuation up when its game count passes those above it. getChildModel opens, for
 * each continuation, a DifferenceResultModel that runs an exact-position search over the main
 * result and is cached per diagram.
 */
package alromex.gui.database;

import alromex.gui.Utilities;
import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.browse.ColumnModel;
import alromex.gui.preview.DiagramSource;
import alromex.gui.preview.PreviewCellRenderer;
import alromex.gui.util.SortedListModel;
import alromex.gui.view.GuiDiagram;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.database.MatchPosition;
import alromex.sgf.database.SearchResult;
import alromex.sgf.view.AbstractBoard;
import alromex.sgf.view.Diagram;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Model that displays all deviation continuations starting
 * with the position of the pattern.
 *
 * 
 */
public class DifferenceModel extends AbstractListModel 
        implements ColumnModel, DiagramSource {
    
    /**
     * Text to display with the contuation diagram
     */
    class DifferenceText {
        /**
         * The diagram whose game count this text shows.
         */
        private ContinuationDiagram model;
        
        /**
         * Constructs a text diagram that displays the text to
         * display below a continuation diagram
         * @param m parent
         */
        public DifferenceText(ContinuationDiagram m) {
            model = m;
        }
        
        /**
         * Gets the parent diagram
         */
        public ContinuationDiagram getModel() {
            return model;
        }
        
        public String getToolTip() {
            // The game count of the parent diagram is the only format argument, {0}.
            return gameCountText.format(new Object[] {model.getGames().getSize()});
        }
        
        public String toString() {
            return contMsg.format(new Object[] {model.getGames().getSize()});
        }
    }
    
    /** Search */
    protected Search search;
    /** Board of the search position */
    protected AbstractBoard board;
    /**
     * Result whose iterator limits the child searches started in getChildModel.
     */
    protected SearchResult mainResult;
    /**
     * Built lazily by getDiagram and then reused.
     */
    protected Diagram diag;
    /**
     * Built lazily from the board's selected cells and then reused, so later board changes are not
     * reflected.
     */
    protected BoardArea selected;
    /**
     * Every match passed to add, once each, whatever its deviation points; shown as row 0 and as
     * child model of index 0.
     */
    private GamelistModel games = new GamelistModel();
    private GamelistText gameText = 
            new GamelistText(
                games, 
                Utilities.getString("alromex/text/EditText", "SEARCH_DIFF_ALL"));
    /**
     * Only stored and returned by getDiff.
     */
    private int diff;
    
    /**
     * Maps a deviation point, or null for no deviation, to its ContinuationDiagram; matches whose
     * points are equal keys share one diagram. gameText is also mapped to itself.
     */
    private HashMap<Object,Object> continuationMap = new HashMap<Object,Object>();
    /**
     * Display order of the list rows.
     */
    private ArrayList<Object> continuationArr = new ArrayList<Object>();
    
    /**
     * Weak keys, so a cached child search can be dropped once its diagram is no longer referenced;
     * the diagrams held in continuationArr stay cached.
     */
    private WeakHashMap<ContinuationDiagram,DifferenceResultModel> searchCache =
            new WeakHashMap<ContinuationDiagram,DifferenceResultModel>();
    
    MessageFormat gameCountText = new MessageFormat(
            Utilities.getString("alromex/text/EditText", "SEARCH_GAMES"));
  
    MessageFormat contMsg = 
            new MessageFormat(Utilities.getString(
                "alromex/text/EditText", "SEARCH_GAME_COUNT"));
    
    /**
     * Creates a continuation model for the specified search.
     * @param s search that manages search results
     */
    public DifferenceModel(Search s, SearchResult main, AbstractBoard b, int d) {
        board = b;
        diff = d;
        search = s;
        mainResult = main;
        games.setSearch(search);
        
        // Puts gameText in the map too, which is why getContinuationCount subtracts one.
        continuationMap.put(gameText,gameText);
        continuationArr.add(gameText);
    }

    public int getDiff() {
        return diff;
    }
    
    /**
     * Gets all match position in which the
     * continuation occurs. Call this method after
     * the model is completely loaded, to 
     * make sure all positions are calculated.
     */
    protected GamelistModel getGames() {   
        return games;
    }
    
    public int getContinuationCount() {
        // Subtracts the gameText entry. The no-deviation entry, if present, is counted.
        return continuationMap.size() - 1;
    }
    
    /**
     * Gets the number of games in which the continuation occurs.
     * Call this method after the model is completely loaded, to 
     * make sure all positions are calculated.
     */
    public int getGameCount() {
        return getGames().getSize();
    }

    
    /**
     * Gets the diagram of the search position
     */
    public Diagram getDiagram() {
        if ( diag == null ) {
            // -1 coordinates match no cell, so every cell takes its colour from the board.
            diag = getBoardDiagram(board, -1, -1, -1);
        }
        return diag;
    }
    
    /**
     * Gets the area that is marked as significant. Typically the
     * area returned here is also highlighted in the diagram.
     */
    public BoardArea getSelected() {
        if ( selected == null ) { 

            AbstractBoard b = board;

            // create selected area of search
            ArrayList<BoardPosition> s = new ArrayList<BoardPosition>();
            // Walks every cell and keeps those the board marks as selected.
            for ( int cx = 0; cx < b.getXSize(); cx++ ) {
                for ( int cy = 0; cy < b.getYSize(); cy++ ) {
                    if ( b.isSelected(cx, cy) ) {
                        s.add(BoardPosition.getPosition(cx, cy));                        
                    }
                }
            }
            selected = ComplexArea.createArea(s);
        }
        return selected;
    }
    
    public String getTitle() {
        return null;
    }
    
    /**
     * Adds a match position to the model
     */
    private void addDev(MatchPosition m,MatchPosition.DeviationPoint dp) {
        ContinuationDiagram contDiag = (ContinuationDiagram) continuationMap.get(dp);
        
        // Rows the continuation occupies: 1 for the no-deviation entry, which has no text row, and
        // 2 otherwise.
        int addSize = dp == null ? 1 : 2;
        int pos;
        if ( contDiag == null ) {
            contDiag = new ContinuationDiagram(search,board);
            contDiag.addDeviation(m,dp);
            // A new continuation is appended at the end of the list.
            pos= continuationArr.size();
            continuationArr.add(contDiag);
            if ( addSize > 1 ) {
                continuationArr.add(new DifferenceText(contDiag));
            }
            continuationMap.put(dp,contDiag);
            fireIntervalAdded(this,continuationArr.size()-addSize,continuationArr.size()-1);
        } else {
            contDiag.addDeviation(m,dp);
            // An existing continuation is found by a linear search of the list.
            pos = continuationArr.indexOf(contDiag);
        }
        
        // Game count after this match was added.
        int size = contDiag.getGames().getSize();
        // A continuation with one game never needs to move: every diagram above it has at least
        // one game, so it already sits below them.
        if ( size > 1 ) {
             // move the continuation behind the nearest one with at least as many games
             for ( int ct = pos-1; ct>=0; ct-- ) {
                Object obj = continuationArr.get(ct);
                if ( ct == 0 || 
                     (obj instanceof ContinuationDiagram && 
                     ((ContinuationDiagram) obj).getGames().getSize() >= size ) ) {
                    // the "no continuation" entry has no text row after it
                    int newPos = ct+(ct==0 || obj == continuationMap.get(null)?1:2);
                    // When newPos equals pos, the continuation is already in place and only its
                    // rows are refreshed below.
                    if ( newPos < pos  ) {                         
                        continuationArr.add(newPos,contDiag);
                        if ( addSize > 1 ) {
                            continuationArr.add(newPos+1,
                                    new DifferenceText(contDiag));
                        }
                        
                        fireIntervalAdded(this,newPos,newPos+addSize-1);
                        // The insert shifted the old rows down by addSize, so the same index is
                        // removed twice to drop the diagram and its text row.
                        continuationArr.remove(pos+addSize);
                        if ( addSize > 1 ) {
                            continuationArr.remove(pos+addSize);
                        }
                    
                        // Reports the old rows' range after the insert and their target position
                        // as a SortedListModel.ListDataMove, delivered through intervalRemoved.
                        ListDataEvent e = new SortedListModel.ListDataMove(
                            this,pos+addSize,pos+2*addSize-1,newPos);
                        ListDataListener[] list = getListDataListeners();
                        for ( int cc = 0; cc < list.length; cc++ ) {
                            list[cc].intervalRemoved(e);
                        }
                        // Returns early because the move already notified listeners.
                        return;
                    } 
                    // Stops at the first qualifying entry even when no move is needed.
                    break;
                }
            }
        }
        // Refreshes the rows so the changed game count is redrawn.
        fireContentsChanged(this, pos, pos+addSize-1);
    }
    
    /**
     * Adds a match position to the model
     */
    public void add(MatchPosition m) {
        getGames().add(m);
        // Row 0 shows the total game count, which just grew.
        fireContentsChanged(this,0,0);
        ArrayList<MatchPosition.DeviationPoint> dev = m.getDeviation();
        // A match with several deviation points counts in each of their continuations; a match
        // without any goes to the null continuation.
        if ( dev != null && dev.size() > 0 ) {
            for ( int ct = 0; ct < dev.size(); ct++ ) {
                MatchPosition.DeviationPoint dp = dev.get(ct);
                addDev(m, dp );
            }
        } else {
            addDev(m, null );
        }
    }
    
    public boolean isChildLeaf(int index) {
        return false;
    }

    public ColumnModel getChildModel(int index) {
        if ( index == 0 ) {
            return games;
        } else {
            Object e = getElementAt(index);
            
            if ( e instanceof DifferenceText ) {
                // A text row opens the same child as whatever its parent diagram's getModel
                // returns.
                return ((DifferenceText) e).getModel().getModel();
            }
            if ( e instanceof ContinuationDiagram ) {
                ContinuationDiagram cd = (ContinuationDiagram) e;
                DifferenceResultModel resultModel = searchCache.get(cd);
                
                if ( resultModel == null ) {
                    SearchManager sm = SearchManager.getSearchManager();
                    AbstractBoard sb = cd.getBoard();
                    // Searches for the continuation's board position, iterating only over the main
                    // result.
                    Search ss = sm.searchExactPosition(mainResult.getIterator(),sb);
                    ss.setSingleThread(true);
                    // The child model gets the same main result and a diff of 0.
                    resultModel = new DifferenceResultModel(ss,getMainSearch(),sb,0);
                    searchCache.put(cd, resultModel);
                    
                    // initiate search
                    resultModel.start();
                }
                return resultModel;
            }            
            return null;
        }
    }
    
    protected SearchResult getMainSearch() {
        return mainResult;
    }

    public void doubleClick(int index) {
    }

    public String getToolTip(int index) {
        if ( index == 0 ) {
            return gameText.getToolTip();
        } else {
            Object e = getElementAt(index);
            if ( e instanceof ContinuationDiagram ) {
                ContinuationDiagram cd = (ContinuationDiagram) e;
                // Uses the size of the diagram's own model as the game count.
                return gameCountText.format(new Object[] {cd.getModel().getSize()});
            }
            if ( e instanceof DifferenceText ) {
                DifferenceText dt = (DifferenceText) e;
                return dt.getToolTip();
            }
            return null;
        }
    }

    public int getDefaultSelectionIndex() {
        return -1;
    }

    public BrowseCellRenderer getRenderer() {
        PreviewCellRenderer r = new PreviewCellRenderer(ResultModel.MOVE_GRID);
        // Passes a fresh, empty model over the pattern board to the renderer as its fixed-size
        // model; it never receives matches.
        r.setFixedSizeModel(new DifferenceModel(search,getMainSearch(),search.getPattern().getSearchPattern(),0));
        return r;
    }

    public int getSize() {
        return continuationArr.size();
    }

    public Object getElementAt(int inx) {
        return continuationArr.get(inx);
    }

    /**
     * Builds a diagram from the board's move colours. The cell at x,y takes the given colour
     * instead; -1 coordinates override nothing. A colour above 0 places a stone, and the print
     * area is limited to the board's active bounds.
     */
    public static Diagram getBoardDiagram(AbstractBoard b, int x, int y, int color) {

        Diagram diag = GuiDiagram.getEmptyDiagram();                    
                    
        diag.setGameConf(b);
        // Starts from cleared content; the loop then sets the stone and attributes of every cell.
        diag.clearContent();        
                    
        BoardItem[][] item = diag.getBoard();
        int sx = diag.getXSize();
        int sy = diag.getYSize();
        
        for ( int cx = 0; cx < sx; cx++ ) {
            for ( int cy = 0; cy < sy; cy++ ) {
            
                int c;
                if ( cx == x && cy == y ) {
                    c = color;
                } else {
                    c = b.getMoveColor(cx, cy);
                }
                if ( c > 0 ) {
                    BoardSetup stone = new BoardSetup();
                    stone.setColor(c);
                    item[cx][cy].setStone(stone);
                }
                // Cells with a positive active status get attribute value 2; every other cell is
                // reset to 0.
                if ( b.getActiveStatus(cx, cy) > 0 ) {
                    item[cx][cy].setAttributes((short) 2);
                } else {
                    item[cx][cy].setAttributes((short) 0);
                }
            }
        }
        diag.setPrintBounds(b.getActiveBounds());
        diag.setPrintAreaApplied(true);
        return diag;
    }

    public JComponent getHeader(JList list) {
        return new JLabel(Utilities.getString("alromex/text/EditText", "SEARCH_CONTINUATIONS"));
    }

}
