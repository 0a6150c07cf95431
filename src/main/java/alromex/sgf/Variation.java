package alromex.sgf;

import java.util.ArrayList;

/**
 * A sequence of nodes. The root variation holds the main line of a game;
 * other variations branch from their parent node.
 */
public class Variation extends Location {

    private static final long serialVersionUID = 1L;

    private Node parent;
    private ArrayList<Node> nodes = new ArrayList<Node>();

    /**
     * The node this variation branches from, null for the root variation.
     */
    public Node getParentNode() {
        return parent;
    }

    void setParentNode(Node n) {
        parent = n;
    }

    @Override
    public Location getParent() {
        return parent;
    }

    /**
     * Number of nodes.
     */
    @Override
    public int getChildCount() {
        return nodes.size();
    }

    @Override
    public Location getChildAt(int inx) {
        return nodes.get(inx);
    }

    /**
     * Node at an index.
     */
    public Node getNodeAt(int inx) {
        return nodes.get(inx);
    }

    @Override
    public int getIndex(Location child) {
        for (int ct = 0; ct < nodes.size(); ct++) {
            if (nodes.get(ct) == child)
                return ct;
        }
        return -1;
    }

    /**
     * Index of a node, -1 if it is not in this variation.
     */
    public int getIndex(Node n) {
        return getIndex((Location) n);
    }

    /**
     * Insert a node at an index.
     */
    public void insertNode(int inx, Node n) {
        n.setParentVariation(this);
        nodes.add(inx, n);
    }

    /**
     * Append a node.
     */
    public void addNode(Node n) {
        insertNode(nodes.size(), n);
    }

    /**
     * Remove the node at an index.
     */
    public Node removeNode(int inx) {
        Node n = nodes.remove(inx);
        n.setParentVariation(null);
        return n;
    }

} // end of class Variation
