package alromex.gui.tree;

import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.Location;

import java.util.ArrayList;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model for the game tree. Besides the tree structure it
 * delivers to the renderer the locations presented on a node and
 * receives change notifications of the game.
 */
public interface GameTreeModel extends TreeModel {
    
    /**
     * Called when the game tree is modified.
     * 
     */
    public void gameTreeModified(GameTreeChangeEvent c);
        
    /**
     * Called when the game is modified.
     * 
     */
    public void gameModified(GameChangeEvent c);
    
    /**
     * Get path from root to a node.
     * 
     * @param n Node to search for.
     * @return the tree path
     */
    public TreePath getPath(Location n);
    
    /**
     * Get path to root containing all
     * presented node presentations.
     * @param loc
     * @return the locations on the path
     */
    public Location[] getPathToRoot(Location loc);
    
    /**
     * Get a list of all nodes covered by the presented
     * nodes on this node.
     * 
     * @param loc
     * @return the presented locations, may be null
     */
    public ArrayList<Location> getPresented(Location loc);
    
    /**
     * Notify that the nodes below a location have changed.
     */
    public void nodesChanged(Location loc);
    
    /**
     * Return the root location of the tree
     * @return the root location
     */
    public Location getRootLocation();
    
}
