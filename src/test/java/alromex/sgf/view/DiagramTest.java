/*
 * Checks how Diagram builds a board for a node of a game: captures and prisoners, moves on
 * occupied points, skipped turns, printed figures with their view area, and the marks, labels and
 * comments collected for printing. Each test parses a short SGF text and builds diagrams in SCREEN
 * or PRINT mode for a node on the main line. It then reads the board items, the exceptions and the
 * counters.
 */
package alromex.sgf.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.sgf.BoardItem;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.Variation;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class DiagramTest
{
    /**
     * Parses with ISO-8859-1 and returns the first game of the collection.
     */
    private static Game read(String sgf) throws Exception
    {
        SGFFile f = new SGFFile();
        f.readFile(new ByteArrayInputStream(sgf.getBytes("ISO-8859-1")));
        return f.getGame()[0];
    }

    /**
     * Last node of the root variation, i.e. the end of the main line.
     */
    private static Node last(Game g)
    {
        Variation v = g.getRoot();
        return v.getNodeAt(v.getChildCount() - 1);
    }

    @Test
    void captureRemovesStonesAndCountsPrisoners() throws Exception
    {
        // Black captures two white corner stones, then white plays
        // a stone without liberty, which is taken off too.
        Game g = read("(;SZ[9];B[ba];W[aa];B[ab];W[ia];B[ha];W[ee];B[ib];W[aa])");
        // B[ab] takes the first W[aa], B[ha] and B[ib] take W[ia], and the second W[aa] at (0,0)
        // has only black neighbours ba and ab, so three white stones are off. The board is indexed
        // x first, so b[1][0] is ba.
        Diagram d = Diagram.getDiagram(g, last(g), DiagramGeneration.SCREEN);
        BoardItem[][] b = d.getBoard();
        assertNull(b[0][0].getStone());
        assertEquals(1, b[1][0].getStone().getColor());
        assertEquals(1, b[0][1].getStone().getColor());
        assertNull(b[8][0].getStone());
        assertEquals(2, b[4][4].getStone().getColor());
        assertEquals(3, d.getWhitePrisoners());
        assertEquals(0, d.getBlackPrisoners());
        assertTrue(d.getExceptions().isEmpty());
        assertSame(last(g), d.getLastMove());
        assertEquals(1, d.getNextMoveColor());
        // Eight moves are played, so the next is black number 9.
        assertEquals(9, d.getNextMoveNumber());
    }

    @Test
    void moveOnOccupiedPointAndMissingMove() throws Exception
    {
        Game g = read("(;SZ[9];B[cc];W[dd];B[dd];B[ee])");
        // getPath gives root, B[cc], W[dd], B[dd], B[ee], so index 3 is the move on the occupied
        // dd.
        List<Node> path = g.getPath(last(g));
        Diagram d = Diagram.getDiagram(g, path.get(3), DiagramGeneration.SCREEN);
        // The editor shows the position: the new stone replaces the old one.
        BoardItem bi = d.getBoard()[3][3];
        assertEquals(1, bi.getStone().getColor());
        assertEquals(0, d.getWhitePrisoners() + d.getBlackPrisoners());
        assertEquals(1, d.getExceptions().size());
        assertEquals(4, d.getExceptions().get(0).getType());
        assertSame(bi.getStone(), d.getExceptions().get(0).getObject());

        // Black twice: the missing white move 4 is listed, black gets 5.
        d = Diagram.getDiagram(g, path.get(4), DiagramGeneration.SCREEN);
        // Exception 0 is again the stone on dd; exception 1 is the skipped white turn.
        BoardException e = d.getExceptions().get(1);
        assertEquals(2, e.getType());
        assertEquals(2, e.getObject().getColor());
        assertEquals(4, e.getObject().getCachedNumber());
        assertEquals(5, d.getBoard()[4][4].getStone().getCachedNumber());

        // updateCache sets the warning levels of the nodes, read back along the path below.
        Diagram.updateCache(g);
        assertEquals(0, path.get(2).warningLevel());
        assertEquals(2, path.get(3).warningLevel());
        assertEquals(1, path.get(4).warningLevel());
    }

    @Test
    void printedFigureKeepsStonesAndHidesPoints() throws Exception
    {
        // FG[] with VW[aa:ee] on the first move starts a figure whose view is the 5x5 block with x
        // and y from 0 to 4.
        Game g = read("(;SZ[9];B[cc]FG[]VW[aa:ee];W[dd];B[dd])");
        Diagram d = Diagram.getDiagram(g, last(g), DiagramGeneration.PRINT);
        // The figure keeps the captured stone and lists the move played on it.
        BoardItem bi = d.getBoard()[3][3];
        assertEquals(2, bi.getStone().getColor());
        assertTrue(bi.isViewStoneNumber());
        assertEquals(1, d.getExceptions().size());
        assertEquals(3, d.getExceptions().get(0).getType());
        // The exception object is the move of B[dd] itself, played on the white stone the figure
        // keeps.
        assertSame(last(g).getValueMove().getMove(), d.getExceptions().get(0).getObject());
        // Moves 1 to 3 all fall into the figure, which starts at B[cc].
        assertEquals(1, d.getFirstMoveNumber());
        assertEquals(3, d.getLastMoveNumber());
        assertTrue(d.isPrintAreaApplied());
        // (4,4) is inside aa:ee, (5,5) outside.
        assertTrue(d.getBoard()[4][4].isViewed());
        assertTrue(!d.getBoard()[5][5].isViewed());

        // On the screen the same node shows the position and the whole board.
        d = Diagram.getDiagram(g, last(g), DiagramGeneration.SCREEN);
        assertEquals(1, d.getBoard()[3][3].getStone().getColor());
        assertTrue(d.getBoard()[5][5].isViewed());
    }

    @Test
    void marksOfTheNodeAndCollectedTexts() throws Exception
    {
        // TR[ba] sits on the earlier B[aa] node; L[bb][cc] are labels without text, LB[dd:x] has
        // text, and DD[ee] dims a point.
        Game g = read("(;SZ[9]PB[Black]C[Start];B[aa]TR[ba];W[ii]C[Reply]L[bb][cc]LB[dd:x]DD[ee])");
        Node n = last(g);
        Diagram d = Diagram.getDiagram(g, n, DiagramGeneration.PRINT);
        BoardItem[][] b = d.getBoard();
        // Only the marks of the node shown; labels without text get letters.
        assertNull(b[1][0].getSymbol());
        assertEquals("A", b[1][1].getAutoLabel());
        assertEquals("B", b[2][2].getAutoLabel());
        assertEquals("x", b[3][3].getLabel().getLabel());
        assertNull(b[3][3].getAutoLabel());
        assertTrue(b[4][4].isDimmed());
        assertSame(g.getRootNode(), d.getGameInfoNode());
        // Game information and both comments, in path order.
        assertEquals(3, d.getComments().size());
        assertSame(n, d.getComments().get(2).getNode());
        // SCREEN diagrams collect no comments.
        assertTrue(Diagram.getDiagram(g, n, DiagramGeneration.SCREEN).getComments().isEmpty());
    }
}
