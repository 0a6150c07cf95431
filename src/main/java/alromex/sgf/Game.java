package alromex.sgf;

import alromex.sgf.property.ValueFigure;
import alromex.sgf.view.Diagram;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One game tree: a root variation whose first node is the root node, and
 * the game configuration from the root properties.
 */
public class Game implements Serializable {

    private static final long serialVersionUID = 1L;

    private Variation root = new Variation();
    private GameConf conf = new GameConf();
    private transient SGFFile sgfFile;
    private transient ArrayList<GameChangeListener> changeListeners;
    private transient ArrayList<GameTreeChangeListener> treeListeners;
    private transient PropertyChangeSupport propertySupport;

    /**
     * A game with an empty root node.
     */
    public Game() {
        root.addNode(new Node());
    }

    /**
     * The root variation.
     */
    public Variation getRoot() {
        return root;
    }

    /**
     * The first node of the game.
     */
    public Node getRootNode() {
        return root.getChildCount() > 0 ? root.getNodeAt(0) : null;
    }

    public GameConf getGameConf() {
        return conf;
    }

    public int getXSize() {
        return conf.getXSize();
    }

    public int getYSize() {
        return conf.getYSize();
    }

    /**
     * The file (collection) holding this game.
     */
    public SGFFile getSGFFile() {
        return sgfFile;
    }

    void setSGFFile(SGFFile f) {
        sgfFile = f;
    }

    /**
     * 1 when variations are shown beside the node they replace (SGF ST
     * bit 1), 0 when they are shown as children of their parent node.
     */
    public int getVariationOrder() {
        return conf.getVariationStyle() & 1;
    }

    /**
     * All nodes in file order: a node, the rest of its variation, then the
     * variations branching from it.
     */
    public List<Node> getAllNodes() {
        ArrayList<Node> res = new ArrayList<Node>();
        addNodes(root, 0, res);
        return res;
    }

    private static void addNodes(Variation v, int from, List<Node> res) {
        for (int ct = from; ct < v.getChildCount(); ct++) {
            Node n = v.getNodeAt(ct);
            res.add(n);
            if (n.getChildCount() > 0) {
                addNodes(v, ct + 1, res);
                for (int cv = 0; cv < n.getChildCount(); cv++)
                    addNodes(n.getVariationAt(cv), 0, res);
                return;
            }
        }
    }

    /**
     * The nodes holding game information, in file order.
     */
    public SortedSet<Node> getGameinfoNodes() {
        final IdentityHashMap<Node, Integer> order = new IdentityHashMap<Node, Integer>();
        List<Node> all = getAllNodes();
        for (int ct = 0; ct < all.size(); ct++)
            order.put(all.get(ct), ct);
        TreeSet<Node> res = new TreeSet<Node>(new Comparator<Node>() {
            public int compare(Node a, Node b) {
                return order.get(a).compareTo(order.get(b));
            }
        });
        for (Node n : all) {
            if (n.getValueInfo() != null)
                res.add(n);
        }
        return res;
    }

    /**
     * The first node holding game information, null if none.
     */
    public Node getFirstGameinfo() {
        SortedSet<Node> s = getGameinfoNodes();
        return s.isEmpty() ? null : s.first();
    }

    /**
     * The nodes starting a figure (diagram), in file order.
     */
    public Collection<Node> getDiagramNodes() {
        ArrayList<Node> res = new ArrayList<Node>();
        for (Node n : getAllNodes()) {
            ValueFigure f = n.getValueFigure();
            if (f != null && f.isStartFigure())
                res.add(n);
        }
        return res;
    }

    /**
     * The nodes from the root node to a node.
     */
    public List<Node> getPath(Node n) {
        LinkedList<Node> path = new LinkedList<Node>();
        Node cur = n;
        while (cur != null) {
            Variation v = cur.getParentVariation();
            if (v == null) {
                path.addFirst(cur);
                break;
            }
            for (int ct = v.getIndex(cur); ct >= 0; ct--)
                path.addFirst(v.getNodeAt(ct));
            cur = v.getParentNode();
        }
        return path;
    }

    /**
     * The nodes from the root node to from, followed by the nodes after it
     * up to to when to lies on the line that continues from (the rest of
     * the variation, then the first variation).
     */
    public List<Node> getLinearSequence(Node from, Node to) {
        List<Node> res = getPath(from);
        ArrayList<Node> next = new ArrayList<Node>();
        Node cur = from;
        while (cur != to && cur != null) {
            Variation v = cur.getParentVariation();
            int inx = v.getIndex(cur);
            if (inx + 1 < v.getChildCount())
                cur = v.getNodeAt(inx + 1);
            else if (cur.getChildCount() > 0)
                cur = cur.getVariationAt(0).getNodeAt(0);
            else
                cur = null;
            if (cur != null)
                next.add(cur);
        }
        if (cur == to)
            res.addAll(next);
        return res;
    }

    /**
     * True if game information may be put on a node: no other node on its
     * path or below it has any.
     */
    public boolean canInsertGameinfo(Node n) {
        for (Node p : getPath(n)) {
            if (p != n && p.getValueInfo() != null)
                return false;
        }
        Variation v = n.getParentVariation();
        ArrayList<Node> below = new ArrayList<Node>();
        if (v != null)
            addNodes(v, v.getIndex(n) + 1, below);
        for (int cv = 0; cv < n.getChildCount(); cv++)
            addNodes(n.getVariationAt(cv), 0, below);
        for (Node b : below) {
            if (b.getValueInfo() != null)
                return false;
        }
        return true;
    }

    /**
     * Do a batch of edits and tell the listeners.
     */
    public void editBatch(BatchEdit edit) {
        GameChangeEvent change = new GameChangeEvent(this);
        GameTreeChangeEvent tree = new GameTreeChangeEvent(this);
        edit.apply(change, tree);
        Diagram.updateCache(this);
        if (!tree.getChangedLocations().isEmpty())
            fireGameTreeChanged(tree);
        if (!change.getModifiedLocations().isEmpty())
            fireGameChanged(change);
    }

    /**
     * Move a range of siblings (nodes of a variation or variations of a
     * node) to another parent of the same kind.
     * 
     * @param removeEmpty remove a variation the move leaves without nodes
     * @return the moved locations in order, null if they can't be moved
     *         there
     */
    public Location[] editMoveTree(Location srcParent, int srcStart, int srcEnd, Location dstParent, int dstPos,
            boolean removeEmpty) {
        if (srcStart >= srcEnd || srcParent.getClass() != dstParent.getClass())
            return null;
        Location[] moved = new Location[srcEnd - srcStart];
        for (int ct = 0; ct < moved.length; ct++)
            moved[ct] = srcParent.getChildAt(srcStart + ct);
        for (Location l = dstParent; l != null; l = l.getParent()) {
            for (Location m : moved) {
                if (l == m)
                    return null;
            }
        }
        GameTreeChangeEvent tree = new GameTreeChangeEvent(this);
        for (int ct = srcEnd - 1; ct >= srcStart; ct--) {
            if (srcParent instanceof Variation)
                ((Variation) srcParent).removeNode(ct);
            else
                ((Node) srcParent).removeVariation(ct);
        }
        if (srcParent == dstParent && dstPos > srcStart)
            dstPos = Math.max(srcStart, dstPos - moved.length);
        dstPos = Math.min(dstPos, dstParent.getChildCount());
        for (int ct = 0; ct < moved.length; ct++) {
            if (dstParent instanceof Variation)
                ((Variation) dstParent).insertNode(dstPos + ct, (Node) moved[ct]);
            else
                ((Node) dstParent).insertVariation(dstPos + ct, (Variation) moved[ct]);
        }
        tree.addChangedLocation(srcParent);
        tree.addChangedLocation(dstParent);
        if (removeEmpty && srcParent instanceof Variation && srcParent.getChildCount() == 0) {
            Node p = ((Variation) srcParent).getParentNode();
            if (p != null) {
                p.removeVariation(p.getIndex(srcParent));
                tree.addChangedLocation(p);
            }
        }
        Diagram.updateCache(this);
        fireGameTreeChanged(tree);
        return moved;
    }

    public synchronized void addGameChangeListener(GameChangeListener l) {
        if (changeListeners == null)
            changeListeners = new ArrayList<GameChangeListener>();
        changeListeners.add(l);
    }

    public synchronized void removeGameChangeListener(GameChangeListener l) {
        if (changeListeners != null)
            changeListeners.remove(l);
    }

    public synchronized void addGameTreeChangeListener(GameTreeChangeListener l) {
        if (treeListeners == null)
            treeListeners = new ArrayList<GameTreeChangeListener>();
        treeListeners.add(l);
    }

    public synchronized void removeGameTreeChangeListener(GameTreeChangeListener l) {
        if (treeListeners != null)
            treeListeners.remove(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        getPropertySupport().addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        getPropertySupport().removePropertyChangeListener(l);
    }

    private synchronized PropertyChangeSupport getPropertySupport() {
        if (propertySupport == null)
            propertySupport = new PropertyChangeSupport(this);
        return propertySupport;
    }

    /**
     * Tell the listeners that locations of the game changed.
     */
    public void fireGameChanged(GameChangeEvent evt) {
        ArrayList<GameChangeListener> l;
        synchronized (this) {
            if (changeListeners == null)
                return;
            l = new ArrayList<GameChangeListener>(changeListeners);
        }
        for (GameChangeListener gl : l)
            gl.gameModified(evt);
    }

    /**
     * Tell the listeners that the tree of the game changed.
     */
    public void fireGameTreeChanged(GameTreeChangeEvent evt) {
        ArrayList<GameTreeChangeListener> l;
        synchronized (this) {
            if (treeListeners == null)
                return;
            l = new ArrayList<GameTreeChangeListener>(treeListeners);
        }
        for (GameTreeChangeListener gl : l)
            gl.gameTreeModified(evt);
    }

} // end of class Game
