/*
 * Reads short SGF texts into games and checks editing through the batch API. One test queues value
 * edits, node inserts and a subtree delete in a BatchEdit and applies them with one editBatch
 * call. It then checks the moves, the listener events and a serialization round trip. The other
 * test checks that merging one mark value into another keeps both the markup and the labels.
 */
package alromex.sgf;

import static org.junit.jupiter.api.Assertions.*;

import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueMark;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class GameEditTest {

    /**
     * Parses the text as a collection and returns its first game; US-ASCII is enough because the
     * test texts hold no other characters.
     */
    static Game read(String text) throws Exception {
        SGFFile f = new SGFFile();
        f.readFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));
        return f.getGame()[0];
    }

    /** The moves of a variation as text, e.g. "Baa Wbb". */
    static String moves(Variation v) {
        StringBuilder b = new StringBuilder();
        for (int ct = 0; ct < v.getChildCount(); ct++) {
            Node n = v.getNodeAt(ct);
            if (b.length() > 0)
                b.append(' ');
            // A node without a move shows as FG when it carries a figure and as a dash otherwise;
            // a move shows its color letter, color 1 being black, then x and y, so B[cc] gives
            // B22.
            if (n.getValueMove() == null)
                b.append(n.getValueFigure() != null ? "FG" : "-");
            else
                b.append(n.getValueMove().getMove().getColor() == 1 ? 'B' : 'W').append(
                        n.getValueMove().getMove().getPosition().getX()).append(
                        n.getValueMove().getMove().getPosition().getY());
        }
        return b.toString();
    }

    @Test
    public void batchEditChangesValuesAndTree() throws Exception {
        // The first variation after W[bb] continues the main line, so the root holds four nodes
        // and W[bb] owns one side variation with B[dd].
        Game g = read("(;SZ[9];B[aa]C[old];W[bb](;B[cc])(;B[dd]))");
        Variation root = g.getRoot();
        Node baa = root.getNodeAt(1);
        Node wbb = root.getNodeAt(2);
        Variation side = wbb.getVariationAt(0);
        assertEquals("- B00 W11 B22", moves(root));
        assertEquals("B33", moves(side));

        final List<GameTreeChangeEvent> treeEvents = new ArrayList<GameTreeChangeEvent>();
        final List<GameChangeEvent> changeEvents = new ArrayList<GameChangeEvent>();
        g.addGameTreeChangeListener(new GameTreeChangeListener() {
            public void gameTreeModified(GameTreeChangeEvent evt) {
                treeEvents.add(evt);
            }
        });
        g.addGameChangeListener(new GameChangeListener() {
            public void gameModified(GameChangeEvent evt) {
                changeEvents.add(evt);
            }
        });

        // The edits are queued in the BatchEdit and applied together by editBatch; the subtree
        // delete takes root node 3, B[cc], fetched here before any insert.
        BatchEdit edit = new BatchEdit(g);
        ValueComment c = new ValueComment();
        c.setComment("new");
        edit.addEditNode(baa, c);
        edit.insertNode(side, new Node(new ValueFigure(true)));
        edit.insertNode(baa, new Node(new ValueFigure(true)));
        edit.addDeleteLocationTree(root.getNodeAt(3));
        edit.addEditNode(wbb, FamilyComment.getFamilyComment(), null);
        g.editBatch(edit);

        assertEquals("new", baa.getValueComment().getComment());
        // The new comment value is bound to the node it was placed on.
        assertSame(baa, c.getNode());
        assertEquals("- B00 FG W11", moves(root));
        assertEquals("FG B33", moves(side));
        // A node that opens a variation has no previous node, also when it was inserted there.
        assertNull(side.getNodeAt(0).getPrevious());
        // Both inserted figure nodes count as diagram nodes.
        assertEquals(2, g.getDiagramNodes().size());
        // The whole batch reaches each listener as a single event, however many edits it held.
        assertEquals(1, treeEvents.size());
        assertTrue(treeEvents.get(0).getChangedLocations().contains(side));
        assertEquals(1, changeEvents.size());
        assertTrue(changeEvents.get(0).getModifiedLocations().contains(baa));

        // The print wizard copies games by serialization.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(g);
        Game copy = (Game) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("- B00 FG W11", moves(copy.getRoot()));
        assertEquals("new", copy.getRoot().getNodeAt(1).getValueComment().getComment());
    }

    @Test
    public void mergeOfMarksKeepsTheOtherValuesLabels() throws Exception {
        Game g = read("(;SZ[9];SQ[aa];LB[bb:X])");
        // SQ[aa] in node 1 gives a markup and LB[bb:X] in node 2 a label; after the merge the
        // first value holds both.
        ValueMark marks = g.getRoot().getNodeAt(1).getValueMark();
        marks.merge(g.getRoot().getNodeAt(2).getValueMark());
        assertEquals("X", marks.getLabel().get(0).getLabel());
        assertEquals(1, marks.getMarkup().size());
    }
}
