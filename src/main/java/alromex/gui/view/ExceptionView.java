/*
 * One note below a diagram for a move the board can't show: the stone with its number, a short
 * text and, for moves on an occupied point, the stone or the point it was played at.
 * buildGraphics measures the parts; paint draws them left to right, vertically centred.
 */
package alromex.gui.view;

import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.setting.FontInfo;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.view.BoardException;
import alromex.sgf.view.Diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.Set;

/**
 * The view of one board exception.
 */
public class ExceptionView {
   /** The parts left to right: a BoardItem drawn as a stone, or a String. */
   private ArrayList<Object> parts = new ArrayList<Object>();
   private double[] partWidth;
   private int numOffset;
   private double cell;
   private double gap;
   private double baseline;
   private double width;
   private double height;

   /** Returns the views of all exceptions of the diagram, in their order. */
   public static ArrayList<ExceptionView> getExceptionView(BoardMetrics metrics, Diagram d) {
      ArrayList<ExceptionView> list = new ArrayList<ExceptionView>();
      if (d != null) {
         for (BoardException e : d.getExceptions()) {
            list.add(new ExceptionView(metrics, d, e));
         }
      }
      return list;
   }

   /**
    * Builds the parts. A move on an occupied point refers to the stone there when that shows its
    * number, otherwise to the coordinates of the point.
    */
   ExceptionView(BoardMetrics metrics, Diagram d, BoardException e) {
      numOffset = d.getNumberOffset();
      BoardSetup stone = e.getObject();
      parts.add(stoneItem(stone));
      if (e.getType() == BoardException.PASS) {
         parts.add(Utilities.getSgfString("EXCEPTION_PASS"));
      }
      else if (e.getType() == BoardException.MISSING) {
         parts.add(Utilities.getSgfString("EXCEPTION_MISSING"));
      }
      else {
         parts.add(Utilities.getSgfString("EXCEPTION_AT"));
         BoardPosition pos = stone.getPosition();
         BoardItem at = d.getBoard()[pos.getX()][pos.getY()];
         if ((at.getStone() != null) && (at.getStone() != stone) && at.isViewStoneNumber()) {
            parts.add(stoneItem(at.getStone()));
         }
         else {
            parts.add(metrics.getReferenceString(pos));
         }
      }
   }

   private static BoardItem stoneItem(BoardSetup stone) {
      BoardItem item = new BoardItem();
      item.setStone(stone);
      item.setViewStoneNumber(stone instanceof BoardMove);
      return item;
   }

   /** Measures the parts for the cell size of the metrics and the font. */
   public void buildGraphics(BoardMetrics metrics, FontRenderContext frc, Font font) {
      cell = metrics.getMoveXSize();
      gap = cell / 4;
      LineMetrics lm = font.getLineMetrics("0", frc);
      height = Math.max(cell, lm.getHeight());
      baseline = (height + lm.getAscent() - lm.getDescent()) / 2;
      // half a cell of space on each side separates the views of one row
      width = cell + gap * (parts.size() - 1);
      partWidth = new double[parts.size()];
      for (int ct = 0; ct < parts.size(); ct++) {
         Object p = parts.get(ct);
         partWidth[ct] = (p instanceof String) ? font.getStringBounds((String)p, frc).getWidth()
               : cell;
         width += partWidth[ct];
      }
   }

   public double getWidth() {
      return width;
   }

   public double getHeight() {
      return height;
   }

   /**
    * Paints the view with its top left corner at (x, y). g may be null for the graphics of the
    * context; selected objects are drawn selected.
    */
   public void paint(MediaContext mc, Graphics2D g, BoardMetrics metrics, double x, double y,
         Set<BoardObject> selected, FontInfo fnt) {
      if (g == null) {
         g = mc.getGraphics2D();
      }
      double cx = x + cell / 2;
      for (int ct = 0; ct < parts.size(); ct++) {
         Object p = parts.get(ct);
         if (p instanceof BoardItem) {
            metrics.paintItem((BoardItem)p, numOffset, selected, mc, cx + cell / 2,
                  y + height / 2);
         }
         else {
            mc.setFont(fnt);
            g.setColor(Color.black);
            mc.printAligned(cx, y + baseline, 0, -1, (String)p, 0);
         }
         cx += partWidth[ct] + gap;
      }
   }
}
