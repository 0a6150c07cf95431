package alromex.gui.tree;

import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.Variation;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The game tree as shown in the tree pane: a row for each node and each
 * variation. The root variation is the root of the tree, a variation holds
 * its nodes. With variation order 0 a node holds the variations branching
 * from it; with order 1 the variations are shown below the node they
 * replace, the node following their parent node (or the parent node itself
 * when it ends its variation).
 */
public class FilterTreeModel implements GameTreeModel {
    private Game game;
    private EventListenerList listeners = new EventListenerList();

    /**
     * Creates the model of a game.
     * @param game the game shown
     */
    public FilterTreeModel(Game game) {
        this.game = game;
    }

    public Object getRoot() {
        return game.getRoot();
    }

    public Location getRootLocation() {
        return game.getRoot();
    }

    /** The node after n in its variation, null if n ends it. */
    private static Node getNext(Node n) {
        Variation v = n.getParentVariation();
        int inx = v.getIndex(n) + 1;
        return inx < v.getChildCount() ? v.getNodeAt(inx) : null;
    }

    /** The shown children of a node. */
    private ArrayList<Location> getChildren(Node n) {
        ArrayList<Location> res = new ArrayList<Location>();
        if (game.getVariationOrder() == 1) {
            Node p = n.getPrevious();
            if (p != null)
                addVariations(p, res);
            if (getNext(n) != null)
                return res;
        }
        addVariations(n, res);
        return res;
    }

    private static void addVariations(Node n, ArrayList<Location> res) {
        for (int ct = 0; ct < n.getChildCount(); ct++)
            res.add(n.getVariationAt(ct));
    }

    /** The shown parent of a location, null for the root. */
    private Location getShownParent(Location loc) {
        if (loc instanceof Variation && game.getVariationOrder() == 1) {
            Node p = ((Variation) loc).getParentNode();
            if (p != null && getNext(p) != null)
                return getNext(p);
        }
        return loc.getParent();
    }

    public Object getChild(Object parent, int index) {
        if (parent instanceof Variation)
            return ((Variation) parent).getNodeAt(index);
        return getChildren((Node) parent).get(index);
    }

    public int getChildCount(Object parent) {
        if (parent instanceof Variation)
            return ((Variation) parent).getChildCount();
        return getChildren((Node) parent).size();
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof Variation)
            return ((Variation) parent).getIndex((Location) child);
        if (parent instanceof Node)
            return getChildren((Node) parent).indexOf(child);
        return -1;
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    /** The rows are not edited in the tree. */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public TreePath getPath(Location n) {
        return new TreePath(getPathToRoot(n));
    }

    public Location[] getPathToRoot(Location loc) {
        ArrayList<Location> path = new ArrayList<Location>();
        for (Location l = loc; l != null; l = getShownParent(l))
            path.add(0, l);
        return path.toArray(new Location[path.size()]);
    }

    /** Each node has a row of its own, so no other node is presented on it. */
    public ArrayList<Location> getPresented(Location loc) {
        return null;
    }

    /** True if the location is still in the game. */
    private boolean inGame(Location loc) {
        Location l = loc;
        while (l.getParent() != null)
            l = l.getParent();
        return l == game.getRoot();
    }

    /**
     * The rows below the changed locations are rebuilt: the variation of a
     * node whose variations changed, or the variation whose nodes changed.
     */
    public void gameTreeModified(GameTreeChangeEvent c) {
        LinkedHashSet<Location> done = new LinkedHashSet<Location>();
        for (Location l : c.getChangedLocations()) {
            Location v = l instanceof Node ? l.getParent() : l;
            if (v != null && inGame(v) && done.add(v))
                fire(true, getPath(v), null, null);
        }
    }

    /** The rows of the modified locations are redrawn. */
    public void gameModified(GameChangeEvent c) {
        for (Location l : c.getModifiedLocations()) {
            if (inGame(l))
                nodeChanged(l);
        }
    }

    private void nodeChanged(Location l) {
        Location p = getShownParent(l);
        if (p == null)
            fire(false, getPath(l), null, null);
        else
            fire(false, getPath(p), new int[] { getIndexOfChild(p, l) }, new Object[] { l });
    }

    public void nodesChanged(Location loc) {
        int cnt = getChildCount(loc);
        if (cnt == 0)
            return;
        int[] inx = new int[cnt];
        Object[] ch = new Object[cnt];
        for (int ct = 0; ct < cnt; ct++) {
            inx[ct] = ct;
            ch[ct] = getChild(loc, ct);
        }
        fire(false, getPath(loc), inx, ch);
        for (int ct = 0; ct < cnt; ct++)
            nodesChanged((Location) ch[ct]);
    }

    /** Tells the listeners that the structure or the given nodes changed. */
    private void fire(boolean structure, TreePath path, int[] inx, Object[] ch) {
        TreeModelEvent e = new TreeModelEvent(this, path, inx, ch);
        TreeModelListener[] l = listeners.getListeners(TreeModelListener.class);
        for (int ct = 0; ct < l.length; ct++) {
            if (structure)
                l[ct].treeStructureChanged(e);
            else
                l[ct].treeNodesChanged(e);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }
}
