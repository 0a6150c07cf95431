package alromex.sgf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of edits done to a game at once by Game.editBatch: values added,
 * replaced or removed, nodes inserted and node trees deleted, in the order
 * given.
 */
public class BatchEdit {

    private static final int EDIT = 0;
    private static final int INSERT = 1;
    private static final int DELETE = 2;
    private static final int VARIATION = 3;

    private static class Op {
        int type;
        Location loc;
        Node node;
        FamilyDef def;
        FamilyValue value;

        Op(int type, Location loc, Node node, FamilyDef def, FamilyValue value) {
            this.type = type;
            this.loc = loc;
            this.node = node;
            this.def = def;
            this.value = value;
        }
    }

    private Game game;
    private ArrayList<Op> ops = new ArrayList<Op>();

    public BatchEdit(Game game) {
        this.game = game;
    }

    /**
     * The game edited.
     */
    public Game getGame() {
        return game;
    }

    /**
     * Add a value to a node, replacing the value of its family.
     */
    public void addEditNode(Node n, FamilyValue val) {
        addEditNode(n, val.getFamily(), val);
    }

    /**
     * Set the value of a family on a node.
     * 
     * @param val the new value, null to remove the family's value
     */
    public void addEditNode(Node n, FamilyDef def, FamilyValue val) {
        ops.add(new Op(EDIT, null, n, def, val));
    }

    /**
     * Insert a node after a node of its variation, or at the start of a
     * variation. After a node that the batch has deleted, it takes the place
     * of that node.
     */
    public void insertNode(Location after, Node n) {
        ops.add(new Op(INSERT, after, n, null, null));
    }

    /**
     * Delete a node with the variations branching from it.
     */
    public void addDeleteLocationTree(Node n) {
        ops.add(new Op(DELETE, null, n, null, null));
    }

    /**
     * Start a new variation of a node (after its other variations) with a node.
     */
    public void addVariation(Node parent, Node n) {
        ops.add(new Op(VARIATION, parent, n, null, null));
    }

    /**
     * Do the edits, noting the changes in the events.
     */
    void apply(GameChangeEvent change, GameTreeChangeEvent tree) {
        HashMap<Node, Location> stood = new HashMap<Node, Location>();
        for (Op op : ops) {
            if (op.type == EDIT) {
                if (op.value == null)
                    op.node.removeFamilyValue(op.def);
                else
                    op.node.setFamilyValue(op.value);
                change.addModifiedLocation(op.node);
            } else if (op.type == INSERT) {
                Variation v;
                int inx;
                while (op.loc instanceof Node && ((Node) op.loc).getParentVariation() == null)
                    op.loc = stood.get(op.loc);
                if (op.loc instanceof Variation) {
                    v = (Variation) op.loc;
                    inx = 0;
                } else {
                    v = ((Node) op.loc).getParentVariation();
                    inx = v.getIndex(op.loc) + 1;
                }
                v.insertNode(inx, op.node);
                tree.addChangedLocation(v);
                change.addModifiedLocation(op.node);
            } else if (op.type == VARIATION) {
                Variation v = new Variation();
                v.addNode(op.node);
                ((Node) op.loc).addVariation(v);
                tree.addChangedLocation(op.loc);
                change.addModifiedLocation(op.node);
            } else {
                Variation v = op.node.getParentVariation();
                if (v == null)
                    continue;
                stood.put(op.node, op.node.getPrevious() != null ? op.node.getPrevious() : v);
                v.removeNode(v.getIndex(op.node));
                Node p = v.getParentNode();
                if (v.getChildCount() == 0 && p != null) {
                    p.removeVariation(p.getIndex(v));
                    tree.addChangedLocation(p);
                } else {
                    tree.addChangedLocation(v);
                }
            }
        }
    }

} // end of class BatchEdit
