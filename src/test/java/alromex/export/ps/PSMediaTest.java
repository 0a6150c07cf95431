/*
 * Checks that the graphics media of the LaTeX generation writes an EPS file of the diagram's size.
 * The diagram is built with PRINT for the node at index 2 of the sequence from the root, the white
 * reply after the root and the black move, and is written to memory. The test checks the EPS
 * header, the bounding box, the trailer and a filled round stone of each colour. user.home is set
 * inside the test and restored after all tests.
 */
package alromex.export.ps;

import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.latex.LatexGeneration;
import alromex.gui.UserSettings;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Game;
import alromex.sgf.SGFFile;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PSMediaTest {
   @TempDir
   static Path home;

   static final String oldHome = System.getProperty("user.home");

   @AfterAll
   static void restoreHome() {
      System.setProperty("user.home", oldHome);
   }

   @Test
   void diagramIsEpsOfItsSize() throws Exception {
      System.setProperty("user.home", home.toString());
      SGFFile f = new SGFFile();
      f.readFile(new ByteArrayInputStream("(;GM[1]FF[4]SZ[9];B[cc];W[dc])".getBytes("UTF-8")));
      Game game = f.getGame()[0];
      Diagram d = Diagram.getDiagram(game,
            game.getLinearSequence(game.getRootNode(), null).get(2), DiagramGeneration.PRINT);
      BoardMetrics m = new BoardMetrics();
      m.setStyle(UserSettings.getSettings().getGraphicStyle(3));

      // the graphics media of the LaTeX generation
      PSMedia media = (PSMedia)LatexGeneration.getLatexGeneration().getExportMedia()[1];
      MediaContext mc = media.createContext((MediaConfiguration)media.getConfiguration().getSetting(0));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      mc.setStream(out);
      Rectangle2D r = mc.outputBoard(d, m, null);
      String eps = out.toString("US-ASCII");

      assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n"));
      // The bounding box holds whole numbers, so each side of the returned rectangle is rounded
      // up; a width of 100.2 gives 101.
      assertTrue(eps.contains("\n%%BoundingBox: 0 0 " + (int)Math.ceil(r.getWidth()) + " "
            + (int)Math.ceil(r.getHeight()) + "\n"), eps);
      assertTrue(eps.endsWith("showpage\n%%EOF\n"));
      // a black and a white stone: round paths filled in their colour
      for (String c : new String[] { "0 0 0", "1 1 1" }) {
         // 0 0 0 and 1 1 1 are black and white in RGB; the pattern asks for the colour, a new
         // path, one moveto and then exactly four curveto lines, a circle drawn as four arcs.
         assertTrue(Pattern.compile(c + " setrgbcolor\nnewpath\n[-0-9. ]+ moveto\n([-0-9. ]+ curveto\n){4}")
               .matcher(eps).find(), c);
      }
   }
}
