/*
 * Checks reading and writing of a whole SGF collection and the values each property turns into.
 * One text with two games is parsed, written to a file, read back and written again, and the two
 * outputs must match. The re-read games are then checked property by property: game info, moves,
 * comments, times, markup, figures, territory, setup and the second game. Malformed texts must
 * raise SGFReadError.
 */
package alromex.sgf;

import static org.junit.jupiter.api.Assertions.*;

import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueMark;
import alromex.sgf.property.ValueTime;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SGFFileTest {

    /**
     * In the Java literal \\] is the SGF escape \] and \\\\ is \\, which reads as one backslash;
     * the junk before the first parenthesis is tolerated, since the collection still yields two
     * games. The first variation under W[dp] continues the main line, so the root holds five nodes
     * and W[dp] keeps only the setup variation.
     */
    static final String COLLECTION = "junk before (;FF[4]GM[1]SZ[19]CA[UTF-8]PB[Black \\] Pl\u00e4yer]PW[White]KM[6.5]"
            + "RE[B+3.5]DT[2024-05-01,02]GC[Line one\nLine two]\n"
            + ";B[pd]BL[600]OB[3]C[A comment: with \\\\ backslash]N[Opening]\n"
            + ";W[dp]WL[590.5]MA[pd]CR[dd]TR[qq]SQ[aa]SL[bb]LB[cc:A][dd:x\\:y]DD[ee][ff]XX[kept \\] as is]\n"
            + "(;B[pp]FG[259:Diagram 1]PM[2]MN[10]VW[aa:cc]EXid[dia1];W[]TB[aa][bb]TW[ss])\n"
            + "(;AB[cd][ce]AW[de]AE[pd]V[1.5]GB[2]))\n"
            + "(;FF[3]SZ[9]PB[Second];B[ee];W[tt])";

    /**
     * Encodes as UTF-8 so the a-umlaut in PB reaches the reader as the bytes that CA[UTF-8]
     * announces.
     */
    static SGFFile read(String text) throws Exception {
        SGFFile f = new SGFFile();
        f.readFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return f;
    }

    @Test
    public void collectionReadsWritesAndReadsBack(@TempDir Path dir) throws Exception {
        File out1 = dir.resolve("a.sgf").toFile();
        File out2 = dir.resolve("b.sgf").toFile();
        // The first write comes from the parsed text; out1 is then read back and written to out2,
        // and equal contents show that writing is stable over a read-write cycle, while getFile
        // follows the last file read or written.
        read(COLLECTION).writeFile(out1, false);
        SGFFile f = new SGFFile();
        f.readFile(out1);
        assertEquals(out1, f.getFile());
        f.writeFile(out2, true);
        assertEquals(out2, f.getFile());
        assertEquals(Files.readString(out1.toPath()), Files.readString(out2.toPath()));

        Game[] games = f.getGame();
        assertEquals(2, games.length);
        Game g = games[0];
        assertSame(f, g.getSGFFile());
        assertEquals(19, g.getXSize());
        Variation root = g.getRoot();
        assertEquals(5, root.getChildCount());

        ValueInfo info = g.getRootNode().getValueInfo();
        assertEquals("Black ] Pl\u00e4yer", info.getBlackPlayer());
        // GC keeps its line break and is stored among the long values.
        assertEquals("Line one\nLine two", info.getLongValues().get("GC"));
        assertEquals(5, info.getResult().getType());
        assertEquals(1, info.getResult().getWinner());
        assertEquals(3.5f, info.getResult().getWinPoints());
        assertNotNull(info.getDate().getDateFirst());
        // Only the root carries game info in this game.
        assertEquals(1, g.getGameinfoNodes().size());

        Node b1 = root.getNodeAt(1);
        assertEquals(1, b1.getValueMove().getMove().getColor());
        // SGF letters count from a as 0, so pd is x 15, y 3.
        assertEquals(BoardPosition.getPosition(15, 3), b1.getValueMove().getMove().getPosition());
        ValueComment c = b1.getValueComment();
        assertEquals("A comment: with \\ backslash", c.getComment());
        assertEquals("Opening", c.getNodeName());
        ValueTime t = b1.getValueTime();
        assertEquals(600.0, t.getBlackLeft());
        assertEquals(3, t.getBlackPeriod());

        Node w1 = root.getNodeAt(2);
        assertEquals(590.5, w1.getValueTime().getWhiteLeft());
        // Reading numbers the moves (the print wizard starts diagrams by them).
        assertEquals(2, w1.getValueMove().getMove().getCachedNumber());
        // The five markup properties MA, CR, TR, SQ and SL yield symbols 1 to 5 in the order they
        // are written.
        ValueMark m = w1.getValueMark();
        assertEquals(5, m.getMarkup().size());
        int[] symbols = new int[5];
        for (int ct = 0; ct < 5; ct++)
            symbols[ct] = m.getMarkup().get(ct).getSymbol();
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5 }, symbols);
        // Label 1 is the second LB value, dd:x\:y, whose escaped colon stays in the text as a
        // plain colon.
        BoardLabel l = m.getLabel().get(1);
        assertEquals("x:y", l.getLabel());
        assertEquals(BoardPosition.getPosition(3, 3), l.getPosition());
        assertEquals(2, m.getDimming().size());
        // An unknown property keeps its raw text with the escape still in place, unlike known
        // ones.
        assertEquals("kept \\] as is", w1.getUnknownProperties().get("XX").get(0));

        // Root node 3 is B[pp], the first node of the variation that became the main line.
        ValueFigure fig = root.getNodeAt(3).getValueFigure();
        assertTrue(fig.isStartFigure());
        assertEquals("Diagram 1", fig.getDiagramTitle());
        assertEquals("dia1", fig.getExportName());
        assertTrue(fig.isPrintCoordinates() && fig.isPrintTitle() && fig.isRemoveCaptured());
        assertFalse(fig.isPrintExceptions());
        assertEquals(ValueFigure.SGF_PRINT_NUMBER_MOD, fig.getPrintNumbersSGF());
        assertEquals(10, fig.getNewNumber());
        // VW[aa:cc] spans the 3 by 3 block from (0,0) to (2,2), 9 points.
        assertEquals(9, fig.getVisibleArea().getAsPointSet().size());
        assertEquals(1, g.getDiagramNodes().size());

        // W[] is a pass in FF[4]; TB[aa][bb] and TW[ss] give three territory points.
        Node pass = root.getNodeAt(4);
        assertTrue(pass.getValueMove().getMove().getPosition().isPass());
        assertEquals(3, pass.getValueTerritory().getTerritory().size());

        assertEquals(1, w1.getChildCount());
        Node setupNode = w1.getVariationAt(0).getNodeAt(0);
        assertNull(setupNode.getPrevious());
        // AB[cd][ce], AW[de] and AE[pd] give setup colors 1, 1, 2 and 0 in that order, so clearing
        // a point is a setup entry too.
        int[] colors = new int[4];
        int ct = 0;
        for (BoardSetup s : setupNode.getValueSetup().getMove())
            colors[ct++] = s.getColor();
        assertArrayEquals(new int[] { 1, 1, 2, 0 }, colors);
        assertEquals(1.5, setupNode.getValueComment().getValue());
        assertEquals(2, setupNode.getValueComment().getValueComment());

        Game g2 = games[1];
        assertEquals(9, g2.getXSize());
        assertEquals("Second", g2.getRootNode().getValueInfo().getBlackPlayer());
        // The second game is FF[3] on a 9x9 board, where W[tt] is read as a pass.
        assertTrue(g2.getRoot().getNodeAt(2).getValueMove().getMove().getPosition().isPass());
    }

    @Test
    public void malformedTextGivesReadError() {
        // Input without any game, an unclosed game, an unclosed value, a property before the
        // node's semicolon, a property without a value and a stray character; the text itself is
        // the message when a case fails.
        String[] bad = { "no game here", "(;B[aa];W[bb]", "(;B[aa", "(B[aa])", "(;B[aa]C)", "(;B[aa]%)" };
        for (String s : bad)
            assertThrows(SGFReadError.class, () -> read(s), s);
    }
}
