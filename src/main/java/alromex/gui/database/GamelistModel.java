/*
 * Sorted list of game positions from a search result. For each row it lazily builds and caches a
 * GameColumnModel of the game, opened at the matched node within that node's parent variation. A
 * double-click opens the position in a frame, and the tooltip shows its file and container names.
 * The stored Search only serves getRenderer.
 */
package alromex.gui.database;

import alromex.gui.FrameManager;
import alromex.gui.Utilities;
import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.browse.ColumnModel;
import alromex.gui.browse.GameColumnModel;
import alromex.gui.util.SortedListModel;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.util.GamePosition;
import alromex.sgf.util.GameSource;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Model that displays all games in a game search result.
 *
 */
public class GamelistModel 
        extends SortedListModel<GamePosition> implements ColumnModel {
    
    /** Search */
    private Search search;
    
    /**
     * Weak keys let an entry disappear once its GamePosition is no longer referenced elsewhere;
     * the model is then rebuilt on the next request.
     */
    WeakHashMap<GamePosition,GameColumnModel> childCache = new WeakHashMap<GamePosition,GameColumnModel>();
    
    /**
     * Creates a game list without fixed comparator.
     */
    public GamelistModel() {
    }
    
    /**
     * Creates a game list sorted with the specified comparator
     */
    public GamelistModel(Comparator<GamePosition> c) {
        // The comparator goes to SortedListModel, which keeps the rows ordered by it.
        super(c);
    }
    
    public Search getSearch() {
        return search;
    }

    /**
     * Must be set before getRenderer, which reads the search's result.
     */
    public void setSearch(Search s) {
        search = s;
    }
    
    public boolean isChildLeaf(int index) {
        return false;
    }

    public ColumnModel getChildModel(int index) {
        Object object = super.getElementAt(index);
        if ( object instanceof GamePosition ) {
            GamePosition gpos = (GamePosition) object;
            
            // check if model is already cached
            GameColumnModel gcm = childCache.get(gpos);
            if ( gcm == null ) {
                Game gg = gpos.getSGFGame();
                // With no loaded game, null is returned and nothing is cached, so a later call
                // tries again.
                if ( gg != null ) {
                    Node n = gpos.getNode();
                    gcm = new GameColumnModel(
                            gg,n.getParentVariation(),n);
                    // The model also receives the position itself and the game's first game-info.
                    gcm.setGamePos(gpos);
                    gcm.setGameInfo(gg.getFirstGameinfo());
                    childCache.put(gpos, gcm);
                }
            }
            return gcm;
        }
        return null;
    }

    public int getDefaultSelectionIndex() {
        return -1;
    }

    public void doubleClick(int index) {
        GamePosition m = getElementAt(index);
        // A missing element is ignored.
        if ( m == null ) {
            return;
        }
        FrameManager.getFrameManager().openGamePositionFrame(m);
    }

    public String getToolTip(int index) {
        GamePosition m = getElementAt(index);
        GameSource gs = m.getGameSource();
        if ( gs == null ) {
            return null;
        } else {
            // The file name is argument {0} and the container name {1}.
            return MessageFormat.format(
                Utilities.getString("alromex/text/EditText", "SEARCH_FILEINFO"),
                gs.getFileName(), gs.getContainerName());
        }
    }
    public BrowseCellRenderer getRenderer() {
        GamelistRenderer r = new GamelistRenderer();
        r.setSearchResult(search.getResult());
        return r;
    }

    public JComponent getHeader(JList list) {
        // This list has no header component.
        return null;
    }
}
