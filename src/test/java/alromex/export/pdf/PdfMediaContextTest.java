/*
 * Tests the PDF export media by painting into a PDF held in memory and reading it back with
 * PDFBox. The first test reads an SGF game from a string and paints a print diagram of its last
 * node. It then checks the page count, the page size against the rectangle outputBoard returns,
 * and the extracted text. The second test draws two strings directly through the media context and
 * checks the page content. user.home points at a JUnit temporary folder while the tests run and is
 * restored afterwards.
 */
package alromex.export.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.UserSettings;
import alromex.gui.setting.FontInfo;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfMediaContextTest {
   /**
    * Static, so the static setHome can read it before any test runs; both tests share the folder.
    */
   @TempDir
   static Path home;

   /** Paints the last node of the game through the export style into the media's context. */
   static Rectangle2D paint(MediaContext mc, String sgf) throws Exception {
      SGFFile f = new SGFFile();
      f.readFile(new ByteArrayInputStream(sgf.getBytes("UTF-8")));
      Game game = f.getGame()[0];
      List<Node> path = game.getLinearSequence(game.getRootNode(), null);
      // The diagram is of the last node of the sequence from the root, built with PRINT, so the
      // moves of this game without figure are numbered.
      Diagram d = Diagram.getDiagram(game, path.get(path.size() - 1), DiagramGeneration.PRINT);
      d.setDiagramTitle("Diagram 1");
      BoardMetrics m = new BoardMetrics();
      m.setStyle(UserSettings.getSettings().getGraphicStyle(3));
      return mc.outputBoard(d, m, null);
   }

   static MediaContext createContext(ByteArrayOutputStream out) {
      PdfMedia media = PdfMedia.getPdfDrawMedia();
      MediaContext mc = media.createContext((MediaConfiguration)media.getConfiguration().getSetting(0));
      mc.setStream(out);
      return mc;
   }

   /**
    * Read when the class is initialised, before setHome changes the property, so restoreHome puts
    * back the value the JVM started with.
    */
   static final String oldHome = System.getProperty("user.home");

   @AfterAll
   static void restoreHome() {
      System.setProperty("user.home", oldHome);
   }

   @BeforeAll
   static void setHome() {
      System.setProperty("user.home", home.toString());
   }

   @Test
   void diagramIsOnePdfPageOfItsSize() throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Eleven move nodes, the sixth a white pass, so the highest number on the printed stones is
      // 11, which the text check looks for.
      Rectangle2D r = paint(createContext(out),
            "(;GM[1]FF[4]SZ[9];B[cc];W[dc];B[ec];W[gg];B[db];W[];B[dd];W[cd];B[ce];W[bd];B[be])");
      PDDocument doc = Loader.loadPDF(out.toByteArray());
      assertEquals(1, doc.getNumberOfPages());
      PDRectangle box = doc.getPage(0).getMediaBox();
      // The single page is exactly the size of the painted diagram, within 0.01.
      assertEquals(r.getWidth(), box.getWidth(), 0.01);
      assertEquals(r.getHeight(), box.getHeight(), 0.01);
      String text = new PDFTextStripper().getText(doc);
      assertTrue(text.contains("11"), text);
      assertTrue(text.contains("Diagram 1"), text);
      doc.close();
   }

   @Test
   void textWithoutStandardGlyphsBecomesOutlines() throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      MediaContext mc = createContext(out);
      mc.startPaint(40, 20);
      mc.setFont(new FontInfo("SansSerif", Font.PLAIN, 10, 1));
      // Both strings are centred on (20, 10), the middle of the 40 by 20 page; the first uses a
      // character outside the standard glyphs.
      mc.printAligned(20, 10, 0.5, 0.5, "\u4e00", 0);
      mc.printAligned(20, 10, 0.5, 0.5, "A", 0);
      mc.endPaint();
      PDDocument doc = Loader.loadPDF(out.toByteArray());
      String text = new PDFTextStripper().getText(doc).trim();
      assertEquals("A", text);
      // ISO-8859-1 maps each content byte to one char, so operators can be searched as text; an f
      // on its own line is the PDF fill operator, left by the outline of the first string.
      String content = new String(doc.getPage(0).getContents().readAllBytes(), "ISO-8859-1");
      assertTrue(content.contains("\nf\n"), content);
      assertFalse(content.contains("\u4e00"));
      doc.close();
   }
}
