/*
 * Paints a short 9x9 game through BoardMetrics and GraphicsMediaContext and checks pixels of the
 * image, the positions of the board, coordinate, title and exception areas, the reference and
 * coordinate texts, the cached icon images and how exception views wrap into rows. The game and
 * its last main-line node are read once in readGame, after user.home is pointed at a temporary
 * folder. rgb and redRange turn a board point plus an offset in move widths into pixels of the
 * painted image, so the checks don't depend on the image size.
 */
package alromex.gui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.export.MediaContext;
import alromex.gui.GuiSettings;
import alromex.gui.setting.Typography;
import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;
import alromex.sgf.BoardPosition;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.board.BoardMove;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BoardMetricsTest {
   @TempDir
   static Path home;

   /** Moves 1-7; white 2 is captured by black 7, white 6 passes; a label, a square, black 5 dimmed. */
   static final String SGF = "(;GM[1]FF[4]SZ[9];B[cc];W[dc];B[ec];W[gg];B[db];W[];B[dd]"
         + "LB[ee:A]SQ[gc]DD[db])";

   /**
    * Filled once in readGame for all tests.
    */
   static Game game;
   static Node last;

   static final String oldHome = System.getProperty("user.home");

   @AfterAll
   static void restoreHome() {
      System.setProperty("user.home", oldHome);
   }

   @BeforeAll
   static void readGame() throws Exception {
      System.setProperty("user.home", home.toString());
      SGFFile f = new SGFFile();
      f.readFile(new ByteArrayInputStream(SGF.getBytes("UTF-8")));
      game = f.getGame()[0];
      List<Node> path = game.getLinearSequence(game.getRootNode(), null);
      last = path.get(path.size() - 1);
   }

   static Diagram diagramOf(String sgf) throws Exception {
      SGFFile f = new SGFFile();
      f.readFile(new ByteArrayInputStream(sgf.getBytes("UTF-8")));
      Game g = f.getGame()[0];
      List<Node> path = g.getLinearSequence(g.getRootNode(), null);
      return Diagram.getDiagram(g, path.get(path.size() - 1), DiagramGeneration.PRINT);
   }

   /**
    * Board point (x, y) goes through the board area's transX and transY and is moved by dx and dy
    * move widths; dx -0.35, for example, samples left of the stone's centre, off its number. The
    * alpha byte is masked off.
    */
   static int rgb(BufferedImage im, BoardMetrics m, double x, double y, double dx, double dy) {
      double c = m.getMoveXSize();
      return im.getRGB((int)(m.boardPaintArea.getX() + m.boardPaintArea.transX(x) + dx * c),
            (int)(m.boardPaintArea.getY() + m.boardPaintArea.transY(y) + dy * c)) & 0xffffff;
   }

   /** Returns the least and the greatest red value on the row through a point, from dx to dx2. */
   static int[] redRange(BufferedImage im, BoardMetrics m, int x, int y, double dx, double dx2) {
      // Starts at red 255 and 0, so the first sample sets both ends.
      int[] r = { 255, 0 };
      // Steps of 0.02 move widths: -0.2 to 0.2 is about 21 samples, with floating sums making the
      // last one uncertain.
      for (double d = dx; d <= dx2; d += 0.02) {
         int red = rgb(im, m, x, y, d, 0) >> 16;
         r[0] = Math.min(r[0], red);
         r[1] = Math.max(r[1], red);
      }
      return r;
   }

   @Test
   void paintsDiagramWithLayout() throws Exception {
      Diagram d = Diagram.getDiagram(game, last, DiagramGeneration.PRINT);
      d.setDiagramTitle("Diagram 1");
      BoardMetrics m = new BoardMetrics();
      GraphicsMediaContext mc = new GraphicsMediaContext();
      mc.outputBoard(d, m, null);
      BufferedImage im = mc.getImage();
      ImageIO.write(im, "png", new File(System.getProperty("java.io.tmpdir"), "paint-diagram.png"));

      // black 1 at C7 (left of its number), white 4 at G3, and the captured white 2 is gone
      assertEquals(0, rgb(im, m, 2, 2, -0.35, 0) & 0xc0c0c0);
      // Or-ing the low four bits gives ffffff only when each channel is at least f0, a near-white
      // pixel.
      assertEquals(0xffffff, rgb(im, m, 6, 6, -0.35, 0) | 0x0f0f0f);
      // the dimmed black 5 at D8 is dark grey
      assertEquals(0x404040, rgb(im, m, 3, 1, -0.35, 0));
      int board = m.getBoardColor().getRGB() & 0xffffff;
      // Board colour a quarter move from (3, 2), the point of the taken white 2.
      assertEquals(board, rgb(im, m, 3, 2, 0.25, 0.25));
      // the number 1 is light on the black stone; the square at G7 is drawn
      assertTrue(redRange(im, m, 2, 2, -0.2, 0.2)[1] > 150);
      // A minimum below 100 means the square's dark outline crosses the sampled row.
      assertTrue(redRange(im, m, 6, 2, 0.1, 0.3)[0] < 100);
      // the grid line stops short of the label A
      assertEquals(board, rgb(im, m, 4, 4, 0, -0.45));

      PaintArea b = m.findArea("AREA_BOARD");
      PaintArea x = m.findArea("AREA_XCOORD");
      PaintArea y = m.findArea("AREA_YCOORD");
      PaintArea t = m.findArea("AREA_TITLE");
      PaintArea e = m.findArea("AREA_EXCEPTION");
      assertTrue(t.getHeight() > 0 && e.getHeight() > 0 && x.getHeight() > 0);
      assertEquals(1, m.getExceptionView().size());
      // The y strip sits at the left edge and the board starts where it ends.
      assertEquals(0, y.getX());
      assertEquals((int)y.getWidth(), b.getX());
      // the groups follow one another in the page layout order
      double top = 0;
      // Order 0 is the board group, 1 the title and any other value the exception area; each group
      // starts where the one before ended, within 2 pixels, and the x strip follows right under
      // the board.
      for (int ord : Typography.getTypography().getPageSettings().getLayoutOrder()) {
         PaintArea first = (ord == 0) ? b : (ord == 1) ? t : e;
         assertEquals(top, first.getY(), 2);
         top += first.getHeight();
         if (ord == 0) {
            assertEquals(b.getY(), y.getY());
            assertEquals(top, x.getY(), 2);
            top += x.getHeight();
         }
      }
      // The running sum ends at the total height, within 3 pixels.
      assertEquals(top, m.getTotalY(), 3);
      assertSame(t, m.findHit(t.getX() + 1, t.getY() + 1));
   }

   @Test
   void referenceAndCoordinateTexts() {
      BoardMetrics m = new BoardMetrics();
      m.setDiagram(Diagram.getDiagram(game, last, DiagramGeneration.PRINT));
      // The short reference of the last move, black 7, and then its long form.
      assertEquals("B7", m.getReferenceString(last.getValueMove().getMove()));
      assertEquals("Black 7", m.getReferenceString(last.getValueMove().getMove(), true));
      // Column index 2 is C and row index 2 is 9 - 2 = 7 on the 9x9 board.
      assertEquals("C7", m.getReferenceString(BoardPosition.getPosition(2, 2)));
      assertEquals("J", m.getXCoord2Text(9, 8));
      assertEquals("9", m.getYCoord2Text(9, 0));
   }

   @Test
   void iconsFollowTheIconSize() {
      CachedBoardMetrics cm = CachedBoardMetrics.getIconRenderMetrics(null);
      int size = cm.getImageSize();
      int c = size / 2;
      List<Node> path = game.getLinearSequence(game.getRootNode(), null);

      // a move node gives its stone, an empty node the empty point
      ArrayList<Image> images = new ArrayList<Image>();
      // path.get(1) is the first move, path.get(0) the root without one.
      cm.addNodeImages(path.get(1), images);
      cm.addNodeImages(path.get(0), images);
      assertEquals(2, images.size());
      BufferedImage move = (BufferedImage)images.get(0);
      assertEquals(size, move.getWidth());
      // The mask keeps alpha and the top two bits of each channel, so this asks for an opaque,
      // near-black pixel a third of the size left of centre.
      assertEquals(0xff000000, move.getRGB(c - size / 3, c) & 0xffc0c0c0);
      assertEquals(0, ((BufferedImage)images.get(1)).getRGB(1, 1) >>> 24);
      assertTrue((((BufferedImage)cm.getGrayImage(move)).getRGB(c - size / 3, c) & 255) > 100);

      BoardMove white = new BoardMove();
      white.setColor(2);
      BufferedImage icon = (BufferedImage)((ImageIcon)cm.getObjectIcon(white, 0)).getImage();
      assertEquals(0xffffffff, icon.getRGB(c, c));
      // Opaque red near the top-right corner of the level-2 warning image.
      assertEquals(0xffff0000, ((BufferedImage)cm.getWarningImage(2)).getRGB(size - 3, 1));

      // a new icon size reaches the listeners and the images
      final SettingChangeEvent[] seen = new SettingChangeEvent[1];
      cm.addSettingChangeListener(new SettingChangeListener() {
         public void settingChanged(SettingChangeEvent e) {
            seen[0] = e;
         }
      });
      GuiSettings.getGuiSettings().setSettingValue("MOVE_ICON_SIZE", size + 8);
      assertSame(GuiSettings.getGuiSettings(), seen[0].getSource());
      images.clear();
      cm.addNodeImages(path.get(1), images);
      assertEquals(size + 8, images.get(0).getWidth(null));
   }

   @Test
   @SuppressWarnings("unchecked")
   void exceptionRowsAndSizeLimitsHoldTheWidth() throws Exception {
      // passes 2 and 3, then white 4 missing before black 5
      Diagram d = diagramOf("(;SZ[9];B[cc];W[];B[];B[dd])");
      BoardMetrics m = new BoardMetrics();
      GraphicsMediaContext mc = new GraphicsMediaContext();
      mc.outputBoard(d, m, null);
      // Reflection reaches the wrapping method of the exception area's class; a width of 1e6 keeps
      // all views in one row, whose views 0 and 2 are a pass and the missing move.
      Method wrap = m.exceptionArea.getClass().getDeclaredMethod("getWrappedExceptionView",
            MediaContext.class, double.class);
      wrap.setAccessible(true);
      List<ExceptionView> views = ((List<List<ExceptionView>>)wrap.invoke(m.exceptionArea, mc, 1e6)).get(0);
      double pass = views.get(0).getWidth();
      double missing = views.get(2).getWidth();
      assertTrue(missing > pass);
      // both passes fit, the wider third view goes to the next row
      double width = 2 * pass + (pass + missing) / 2;
      List<List<ExceptionView>> rows = (List<List<ExceptionView>>)wrap.invoke(m.exceptionArea, mc, width);
      assertEquals(2, rows.size());
      assertEquals(2, rows.get(0).size());

      // the limits hold the board with its margins and coordinate strips
      m = new BoardMetrics();
      m.setLimitXSize(210);
      m.setLimitYSize(200);
      mc.outputBoard(d, m, null);
      assertTrue(m.getTotalX() <= 210);
      assertTrue(m.boardPaintArea.getHeight() + m.findArea("AREA_XCOORD").getHeight() <= 200);
   }
}
