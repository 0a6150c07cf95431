/*
 * Lays out and paints a Go board diagram as five rectangular paint areas: the board grid with
 * stones and markings, an x and a y coordinate strip, a wrapped title and a row of exception
 * views. updateDerived picks one square cell size from the grid size, the fit-to-area print size
 * or the X/Y limits. updateDiagramSize then sizes every area from that cell size and stacks the
 * areas into x columns and y rows, taking the vertical order from the page typography. paintBoard
 * translates the graphics to each area and calls its draw. A diagram must be set and an update run
 * before painting, because the areas read the move sizes, offsets and fonts computed there.
 */
package alromex.gui.view;

import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.WrappedText;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.setting.FontInfo;
import alromex.gui.setting.TypoBoardSettings;
import alromex.gui.setting.TypoCoordSettings;
import alromex.gui.setting.TypoExceptionSettings;
import alromex.gui.setting.TypoPageSettings;
import alromex.gui.setting.TypoTitleSettings;
import alromex.gui.setting.Typography;
import alromex.gui.util.LowPassImage;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.GameConf;
import alromex.sgf.SGFUtil;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramElements;
import alromex.sgf.view.DiagramGeneration;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles all drawing operations for a {@link Diagram} object. Requires a media context during updates.
 */
public class BoardMetrics extends BoardGraphics {

   /**
    * Every area reads its margins, fonts and metrics from this typography in updateTypography. The
    * constructor registers a listener on it.
    */
   protected Typography typography = Typography.getTypography();

   /**
    * Board index of the first shown column and row. They are nonzero only when
    * updateDiagramUsedArea crops a non-interactive diagram to its print area. transX and transY
    * subtract them so that the cropped corner lands at the area origin.
    */
   protected int boardOffsetX = 0;
   protected int boardOffsetY = 0;
   private Diagram diagram;
   /**
    * When true, updateDerived derives the cell size from getPrintSize rather than the grid size,
    * and updateDiagramSize leaves the print size untouched.
    */
   private boolean fitToArea;
   /**
    * Hides the title and the exceptions through isShowTitle and isShowExceptions; coordinates are
    * not affected.
    */
   private boolean plainBoard = false;
   /**
    * In interactive mode updateDiagramUsedArea ignores the print area crop, and drawContent
    * outlines the print bounds instead.
    */
   private boolean interactive = false;
   /**
    * Copied from the media configuration on every updateDerived. When false, setMoveSize derives
    * the move fonts with a compression of 1.0.
    */
   private boolean useFontCompression;
   private BoardOptions boardOptions;
   /**
    * When true, updateDiagramSize pushes the board/coordinate group in reverse order, which places
    * the x coordinate strip above the board row. Set only in updateBoardOptions.
    */
   private boolean coordinateOnTop = false;
   /**
    * Chooses between the two coordinate text schemes in getXCoord2Text and getYCoord2Text. It also
    * makes the y strip split some labels over two lines.
    */
   private boolean useJapaneseCoord = false;
   /**
    * Clone of the diagram elements taken in updateDerived. updateNeeded compares a diagram's
    * elements against it to decide whether a new layout is required.
    */
   private DiagramElements cachedElements;

   /**
    * Bit flags for the ignore argument of paintText, and they can be combined. IGNORE_MOVE
    * suppresses the move number; IGNORE_OTHER suppresses labels, symbols and territory marks.
    */
   static final int IGNORE_MOVE = 1;
   static final int IGNORE_OTHER = 2;

   /**
    * Font scale factors relative to the cell size. Each area derives its font at factor times move
    * size, so a 20-unit cell gives 18-unit move numbers and 9-unit coordinates.
    */
   public final static double NUMBER_SIZE = 0.9;
   public final static double LABEL_SIZE = 0.9;
   public final static double COORDINATE_SIZE = 0.45;
   public final static double EXCEPTION_SIZE = 0.9;
   public final static double CAPTION_SIZE = 1.0;

   /**
    * Optional caps on the total width and height, applied in updateDerived. A value of zero or
    * less means no cap.
    */
   private double limitXSize;
   private double limitYSize;
   /**
    * Scratch grid for paintComplexSelection, shared by all instances and locked on the array
    * itself. Positions are stored shifted by one, so row and column zero stay false and act as an
    * outside border. With the shift plus the one-cell look-ahead, board indexes up to 51 fit.
    */
   private static boolean[][] selCheck = new boolean[54][54];

   /**
    * All five areas, keyed by their id. They receive typography updates and setMoveSize calls
    * through this map, and findArea looks areas up in it.
    */
   private HashMap<String, PaintArea> areas = new HashMap<String, PaintArea>();
   /**
    * Column groups and row groups rebuilt by each updateDiagramSize. All members of a group share
    * one x (or y), and only the first member's width (or height) advances the next group.
    */
   private ArrayList<PaintArea[]> areaXStack;
   private ArrayList<PaintArea[]> areaYStack;
   /**
    * Three vertical groups indexed by the page layout order value: 0 is the board row with the y
    * strip followed by the x strip, 1 is the title, 2 is the exceptions.
    */
   private ArrayList<PaintArea[][]> areaYIndex = new ArrayList<PaintArea[][]>();
   BoardPaintArea boardPaintArea = new BoardPaintArea();

   /**
    * Paint area for the board grid and all objects placed on it.
    */
   class BoardPaintArea extends PaintArea {
      /**
       * Margin factors per cell from typography. marginF is the factor chosen by confMargin, and
       * margin is the resulting absolute margin set in setMoveSize.
       */
      private double colorMargin;
      private double bwMargin;
      private double marginF;
      private double margin;
      protected FontInfo labelFnt;
      protected FontInfo scaledLabelFnt;
      protected FontInfo[] moveFnt;
      protected FontInfo[] scaledMoveFnt;
      /**
       * met points at either the bitmap or the vector metrics, chosen in setMoveSize by the raster
       * flag. Strokes and widths are always read through met.
       */
      protected TypoBoardSettings.Metrics vector;
      protected TypoBoardSettings.Metrics bitmap;
      protected TypoBoardSettings.Metrics met;
      /**
       * Integer stroke width for selection marks, derived from the cell size in setMoveSize.
       */
      protected double selectionWidth;
      protected Stroke selectionStroke;
      /**
       * Stone radii, not diameters. getStoneShape builds a circle of twice this size around the
       * point.
       */
      protected double whiteSize;
      protected double blackSize;
      /**
       * Passed as the extra boldness when numbers are printed on black stones; white stones get
       * zero.
       */
      protected double growBlack;
      protected boolean whiteCircle;
      /**
       * One antialiased stone image per stone color index (1 black, 2 white; index 0 is not
       * written), plus 3 for a dimmed stone. paintBody reuses an image while its size still matches.
       */
      private LowPassImage[] cachedCircle = new LowPassImage[6];
      Color printBorderColor = Color.gray;
      Color selectionColor = Color.red;

      /** Creates the area object itself. */
      BoardPaintArea() {
         // The id string is the key under which the constructor stores this area in the areas map.
         super("AREA_BOARD");
      }

      /** Updates local data from typography. */
      public void updateTypography(Typography typography) {
         // Only caches the settings. Sizes and scaled fonts are derived from them later in
         // setMoveSize.
         TypoBoardSettings set = typography.getBoardAreaSettings();
         colorMargin = set.getColorBoardMargin();
         bwMargin = set.getBWBoardMargin();
         labelFnt = set.getLabelFont();
         moveFnt = set.getMoveFonts();
         vector = set.getVectorMetrics();
         bitmap = set.getBitmapMetrics();
         growBlack = set.getGrowBlack();
         whiteCircle = set.getWhiteMoveCircle();
      }

      /** Support method to calculate the board margin factor. */
      public double confMargin(boolean single, boolean bw) {
         // A single cell (one stone drawn on its own) gets no margin. Otherwise the margin factor
         // depends on whether the diagram is black and white or color.
         if (single) {
            marginF = 0;
         }
         else {
            marginF = bw ? bwMargin : colorMargin;
         }
         return marginF;
      }

      /** Initializes size dependent values. */
      public void setMoveSize(MediaContext mc, double x, double y) {
         // On raster output an odd cell size shifts the margin by half a pixel so that line
         // centers land on whole pixels. Example: factor 0.5 and cell 21 give floor(10.5)=10, then
         // 9.5, so transX(0) = 21*0.5 + 9.5 = 20.
         margin = quantize(marginF * x);
         if ((margin > 0.5) && isRaster() && (((int)x & 1) != 0)) {
            margin -= 0.5;
         }
         // Board extent is the number of shown cells times the cell size plus a margin on each
         // side. For example, 19 cells of 20 with margin 10 give 400.
         setWidth(mc, getMoveXSize() * bx + 2 * margin);
         setHeight(mc, getMoveYSize() * by + 2 * margin);

         // Move fonts are scaled per entry. paintText reads entries 0 to 3 by the size of the move
         // number.
         scaledLabelFnt = labelFnt.derive(LABEL_SIZE * x);
         scaledMoveFnt = new FontInfo[moveFnt.length];
         for (int ct = 0; ct < moveFnt.length; ct++) {
            scaledMoveFnt[ct] = moveFnt[ct].derive(NUMBER_SIZE * x,
                  useFontCompression ? moveFnt[ct].getCompression() : 1.0);
         }

         // Raster output uses the bitmap metrics and a 0.48 radius factor; vector output uses the
         // vector metrics and 0.495. A raster cell of 20 gives a white radius of 9.6.
         met = isRaster() ? bitmap : vector;
         double mf = isRaster() ? 0.48 : 0.495;
         whiteSize = mf * x;
         // Black radius includes met.whiteWidth in its base, so a black stone is slightly larger
         // than a white stone of the same cell.
         blackSize = mf * (x + met.whiteWidth);
         // Truncated to whole units: cell 20 gives 1, cell 35 gives 2, cell 185 gives 5.
         selectionWidth = (int)(1.3 + (getMoveXSize() / 50.0));
         selectionStroke = new BasicStroke((float)selectionWidth,
               BasicStroke.CAP_SQUARE, 0);

         // Reports the largest mark drawn per point: the larger cell side, or the stone diameter
         // if that is bigger.
         setMoveDiameterMax(Math.max(Math.max(getMoveXSize(), getMoveYSize()),
               2 * whiteSize));
      }

      /**
       * Maps a board index to the center of its cell in area coordinates. Example: cell 20, margin
       * 10, offset 0, index 3 gives 20*3.5+10 = 80.
       */
      double transX(double x) {
         return getMoveXSize() * (x - boardOffsetX + 0.5) + margin;
      }

      double transY(double y) {
         return getMoveYSize() * (y - boardOffsetY + 0.5) + margin;
      }

      /**
       * Exact inverse of transX. A whole-number result is a cell center, so callers round to find
       * the nearest point.
       */
      double invertX(double x) {
         return ((x - margin) / getMoveXSize()) - 0.5 + boardOffsetX;
      }

      double invertY(double y) {
         return ((y - margin) / getMoveYSize()) - 0.5 + boardOffsetY;
      }

      /**
       * Handicap point dot with diameter met.hcWidth, centered on the point.
       */
      protected Shape getHCShape(double x, double y) {
         Ellipse2D elli = new Ellipse2D.Float();
         double ss = met.hcWidth;
         elli.setFrameFromCenter(x, y, x + ss / 2, y + ss / 2);
         return elli;
      }

      /**
       * Sets the color only when it differs from the current one, so it is cheap to call before
       * every segment.
       */
      private void setBoardLineColor(Graphics2D g, boolean dimmed) {
         if (dimmed) {
            if (g.getColor() != Color.darkGray) {
               g.setColor(Color.darkGray);
            }
         }
         else {
            if (g.getColor() != Color.black) {
               g.setColor(Color.black);
            }
         }
      }

      /** Draws the board with all objects. */
      protected void drawContent(MediaContext mc, PaintExtra ext) {
         // Paints in fixed phases: background, grid lines, handicap points and stone bodies, then
         // texts, then overlays (print bounds, selections, variation labels). Each later pass
         // lands on top of the earlier ones.
         Graphics2D g = mc.getGraphics2D();
         DiagramElements elem = diagram.getCurrentElem();
         int sx = diagram.getXSize();
         int sy = diagram.getYSize();
         BoardItem[][] board = diagram.getBoard();
         double bdim = (getMoveXSize() + getMoveYSize()) / 2.0;
         double hbdim = bdim / 2.0;

         // board background
         mc.setPaintPhase(16);
         // A black and white diagram gets no fill; only the area rectangle is passed to
         // mc.printInvisibleBox.
         g.setColor(BoardMetrics.this.getBoardColor());
         if (isBWDiagram()) {
            mc.printInvisibleBox(new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
         }
         else {
            g.fill(new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
         }

         // board lines
         mc.setPaintPhase(32);
         g.setColor(Color.black);
         // On raster devices 0.49 is added to line ends and handicap dot centers, but not to the
         // row or column position of a line.
         double offset = 0;
         if (isRaster()) {
            offset = 0.49f;
         }
         Stroke origS = g.getStroke();

         // paint vertical
         for (int cx = 0; cx < sx; cx++) {
            double pos = transX(cx);
            if ((cx == 0) || (cx == sx - 1)) {
               // The outermost lines of the full board use the border stroke, and inner lines use
               // the line stroke.
               g.setStroke(met.borderStroke);
            }
            else {
               g.setStroke(met.lineStroke);
            }
            double sposY = transY(0) + offset;
            boolean dimmed = false;
            boolean hidden = false;
            for (int cy = 0; cy < sy; cy++) {
               BoardItem item = board[cx][cy];
               // The hidden state is seeded from the first point, so a column that starts hidden
               // does not draw a segment before it.
               if (cy == 0) {
                  hidden = !item.isViewed();
               }
               boolean thisDimmed = item.isDimmed();
               boolean thisHidden = !item.isViewed();
               boolean printObj = item.isViewed() && item.hasContent()
                     && (item.getStone() == null);

               // Any break closes the pending segment half a cell before the current point.
               boolean breakNow = printObj || (thisHidden != hidden) || (thisDimmed != dimmed);
               if (breakNow) {
                  double hilimY = transY(cy) - hbdim;
                  // At row 0 with an object there is no pending segment to close, and the state is
                  // left as it was.
                  if ((cy > 0) || !printObj) {
                     // Segments shorter than a third of half a cell are dropped. With a cell of 20
                     // that is anything up to 3.3 units, which avoids dots between neighbouring
                     // objects.
                     if (!hidden && (Math.abs(sposY - hilimY) > hbdim / 3f)) {
                        setBoardLineColor(g, dimmed);
                        Line2D l = new Line2D.Float();
                        l.setLine(pos, sposY, pos, hilimY);
                        g.draw(l);
                     }
                     dimmed = thisDimmed;
                     hidden = thisHidden;
                  }
                  if (printObj) {
                     // After an object the next segment starts half a cell past it, so the line
                     // leaves a one-cell gap around the label. After a state change it continues
                     // from the break point.
                     sposY = transY(cy) + offset + hbdim;
                  }
                  else {
                     sposY = hilimY;
                  }
               }
               // The last point closes the final segment at the line end. When the last point
               // holds an object, nothing is drawn past it.
               if ((breakNow || (cy == sy - 1)) && !printObj) {
                  if (cy == sy - 1) {
                     if (!hidden) {
                        double hilimY = transY(cy) + offset;
                        if (Math.abs(sposY - hilimY) > hbdim / 3f) {
                           setBoardLineColor(g, dimmed);
                           Line2D l = new Line2D.Float();
                           l.setLine(pos, sposY, pos, hilimY);
                           g.draw(l);
                        }
                     }
                  }
               }
            }
         }

         // paint horizontal
         for (int cy = 0; cy < sy; cy++) {
            // Same segmentation as the vertical pass, with x and y swapped.
            double pos = transY(cy);
            if ((cy == 0) || (cy == sy - 1)) {
               g.setStroke(met.borderStroke);
            }
            else {
               g.setStroke(met.lineStroke);
            }

            double sposX = transX(0) + offset;
            boolean dimmed = false;
            boolean hidden = false;
            for (int cx = 0; cx < sx; cx++) {
               BoardItem item = board[cx][cy];
               if (cx == 0) {
                  hidden = !item.isViewed();
               }
               boolean thisDimmed = item.isDimmed();
               boolean thisHidden = !item.isViewed();
               boolean printObj = item.hasContent() && (item.getStone() == null);

               boolean breakNow = printObj || (thisHidden != hidden) || (thisDimmed != dimmed);
               if (breakNow) {
                  double hilimX = transX(cx) - hbdim;
                  if ((cx > 0) || (!printObj)) {
                     if (!hidden && (Math.abs(sposX - hilimX) > hbdim / 3f)) {
                        setBoardLineColor(g, dimmed);
                        Line2D l = new Line2D.Float();
                        l.setLine(sposX, pos, hilimX, pos);
                        g.draw(l);
                     }
                     dimmed = thisDimmed;
                     hidden = thisHidden;
                  }
                  if (printObj) {
                     sposX = transX(cx) + offset + hbdim;
                  }
                  else {
                     sposX = hilimX;
                  }
               }
               if ((breakNow || (cx == sx - 1)) && !printObj) {
                  if (cx == sx - 1) {
                     if (!hidden) {
                        double hilimX = transX(cx) + offset;
                        if (Math.abs(sposX - hilimX) > hbdim / 3f) {
                           setBoardLineColor(g, dimmed);
                           Line2D l = new Line2D.Float();
                           l.setLine(sposX, pos, hilimX, pos);
                           g.draw(l);
                        }
                     }
                  }
               }
            }
         }
         g.setStroke(origS);

         // Shown move numbers are each move's cached number minus this offset, so a diagram can
         // restart numbering.
         int numOffset = diagram.getNumberOffset();
         g.setColor(Color.black);
         // First pass: handicap dots on empty points and stone bodies. Texts follow in a separate
         // pass so that no later stone body covers them.
         for (int cx = 0; cx < sx; cx++) {
            for (int cy = 0; cy < sy; cy++) {
               BoardItem item = board[cx][cy];
               if (item.isViewed()) {
                  double ccx = transX(cx);
                  double ccy = transY(cy);

                  // A handicap dot is drawn only when the point holds no content at all and the
                  // elements enable handicap points.
                  if (isHandicapPoint(cx, cy) && elem.isHcPoints()) {
                     boolean printObj = item.hasContent();
                     if (!printObj) {
                        // handicap points
                        mc.setPaintPhase(33);
                        if (item.isDimmed()) {
                           g.setColor(Color.darkGray);
                        }
                        else {
                           g.setColor(Color.black);
                        }
                        Shape hc = getHCShape(ccx + offset, ccy + offset);
                        g.fill(hc);
                     }
                  }

                  BoardMetrics.this.paintBoardBody(item, numOffset, mc, ccx, ccy);
               }
            }
         }

         // Second pass: numbers, labels, symbols and territory, in the same cell centers.
         g.setColor(Color.black);
         for (int cx = 0; cx < sx; cx++) {
            for (int cy = 0; cy < sy; cy++) {
               double ccx = transX(cx);
               double ccy = transY(cy);

               BoardItem item = board[cx][cy];
               if (item.isViewed()) {
                  BoardMetrics.this.paintBoardText(item, numOffset, ext.selected, mc, ccx, ccy);
               }
            }
         }

         DiagramGeneration gen = diagram.getCurrentGen();
         // The print bounds outline appears only in interactive mode, when the crop has not been
         // applied and the generation allows bounds. It is drawn 2 units outside the region.
         if (!diagram.isPrintAreaApplied() && gen.isAllowBounds() && isInteractive()) {
            BoardArea a = diagram.getPrintBounds();
            if (a != null) {
               g.setColor(printBorderColor);
               paintComplexSelection(g, a, 2);
            }
         }

         // draw selection rectangles before labels
         if ((ext.areas != null) || (ext.points != null)) {
            g.setColor(selectionColor);
            g.setStroke(selectionStroke);
            if (ext.areas != null) {
               paintComplexSelection(g, ext.areas, 1);
            }
            if (ext.points != null) {
               ArrayList<BoardPosition> pnt = ext.points.getAsPointList();
               for (int ct = 0; ct < pnt.size(); ct++) {
                  BoardPosition p = pnt.get(ct);
                  double x1 = transX(p.getX() - 0.5f);
                  double y1 = transY(p.getY() - 0.5f);
                  double x2 = transX(p.getX() + 0.5f);
                  double y2 = transY(p.getY() + 0.5f);
                  g.draw(new Ellipse2D.Double(x1, y1, x2 - x1, y2 - y1));
               }
            }
         }

         // Variation labels go only on shown board points that carry no text and no territory, so
         // they never overprint an existing mark.
         if ((ext.varLabels != null) && (ext.varLabels.size() > 0)) {
            mc.setFont(scaledLabelFnt);
            g.setColor(selectionColor);

            Iterator iter = ext.varLabels.keySet().iterator();
            while (iter.hasNext()) {
               BoardPosition pos = (BoardPosition)iter.next();
               if (pos.isBoard()) {
                  int ix = pos.getX();
                  int iy = pos.getY();
                  BoardItem item = board[ix][iy];
                  if (!item.hasText() && (item.getTerritory() == null) && item.isViewed()) {
                     double x1 = transX(ix);
                     double y1 = transY(iy);
                     mc.printAligned(x1, y1, 0.5f, 0.5f, ext.varLabels.get(pos), 0);
                  }
               }
            }
         }
      }

      /**
       * Diameter is forced even: cell 21 gives 2*int(9.45) = 18, radius 9. The caller's stroke is
       * restored, but its color is not.
       */
      void paintMoveSelection(MediaContext mc, double x, double y) {
         Graphics2D g = mc.getGraphics2D();
         int bdim = 2 * (int)(0.45 * getMoveXSize());
         int hbdim = bdim / 2;
         Stroke s = g.getStroke();
         g.setColor(selectionColor);
         g.setStroke(selectionStroke);
         g.draw(new Ellipse2D.Double(x - hbdim, y - hbdim, bdim, bdim));
         g.setStroke(s);
      }

      public void printCentered(MediaContext mc, double x, double y, String str,
            double incBold) {
         // Centers the text on (x, y); incBold is handed on as extra boldness.
         mc.printAligned(x, y, 0.5f, 0.5f, str, incBold);
      }

      /**
       * Calculates the outline of the stone / move with the given offset and
       * color setting (1 = black, 2 = white).
       */
      public Shape getStoneShape(double x, double y, int color) {
         // The color value 1 selects the black radius; any other value selects the white one.
         Ellipse2D elli = new Ellipse2D.Float();
         double ss = color == 1 ? blackSize : whiteSize;
         elli.setFrameFromCenter(x, y, x + ss, y + ss);
         return elli;
      }

      /**
       * Draws only the stone disc. Empty points leave the graphics untouched apart from the paint
       * phase.
       */
      void paintBody(BoardItem item, int numOffset, MediaContext mc,
            double x, double y) {
         // stones
         mc.setPaintPhase(48);
         Graphics2D g = mc.getGraphics2D();

         Color dark = !item.isDimmed() ? Color.black : Color.darkGray;
         Color light = !item.isDimmed() ? Color.white : Color.lightGray;

         if (item.getStone() != null) {
            int stone_color = item.getStone().getColor();

            Shape s = getStoneShape(x, y, stone_color);

            Rectangle rect = s.getBounds();
            // Raster stones from 2 to 59 units wide are rendered through a LowPassImage. The
            // bounds are padded by one unit on each side first, and the multiplier is 2 above 30
            // units and 3 otherwise.
            if (mc.isRaster() && (rect.width > 1) && (rect.width < 60)) {
               rect = new Rectangle(rect.x - 1, rect.y - 1, rect.width + 2,
                     rect.height + 2);
               int mult = rect.width > 30 ? 2 : 3;
               int cache = item.isDimmed() ? stone_color + 3 : stone_color;
               LowPassImage im = cachedCircle[cache];
               // The cache is rebuilt when the stored image is not mult times the padded bounds,
               // which happens after any cell size change.
               if ((im == null) || (im.getWidth() != mult * rect.width)
                     || (im.getHeight() != mult * rect.height)) {
                  im = new LowPassImage(rect.width, rect.width, 2, mult);
                  Graphics2D gg = (Graphics2D)im.getGraphics();
                  // The shape is drawn relative to its padded bounds, so the cached image can be
                  // placed at another point by translating g to that point's bounds.
                  gg.translate(-rect.x, -rect.y);
                  gg.setColor(stone_color == 1 ? dark : light);
                  gg.fill(s);
                  // White stones get a dark outline when the white circle setting is on or the
                  // diagram is black and white.
                  if ((stone_color == 2)
                        && (whiteCircle || isBWDiagram())) {
                     gg.setColor(dark);
                     gg.setStroke(met.whiteStroke);
                     gg.draw(s);
                  }
                  gg.dispose();
                  im = im.getLowPassImage();
                  cachedCircle[cache] = im;
               }
               // The translate is undone right after drawing, leaving the caller's transform as it
               // was.
               g.translate(rect.x, rect.y);
               im.drawImage(g);
               g.translate(-rect.x, -rect.y);
            }
            else {
               // Vector output, or a size outside the cached range: the stone is filled and
               // outlined directly on g.
               g.setColor(stone_color == 1 ? dark : light);
               g.fill(s);

               if ((stone_color == 2)
                     && (whiteCircle || isBWDiagram())) {
                  g.setColor(dark);
                  g.setStroke(met.whiteStroke);
                  g.draw(s);
               }
            }
         }
      }

      protected void paintText(BoardItem item, int numOffset, MediaContext mc,
            double x, double y, Set<BoardObject> selected, int ignore) {
         // texts and symbols
         mc.setPaintPhase(49);
         Graphics2D g = mc.getGraphics2D();

         // Dimmed points use dark and light grey instead of black and white for every mark below.
         Color dark = Color.black;
         Color light = Color.white;

         int bdim = (int)getMoveXSize();

         if (item.isDimmed()) {
            dark = Color.darkGray;
            light = Color.lightGray;
         }

         // Priority: a shown move number suppresses labels and symbols, and a label suppresses a
         // symbol. A numbered stone that also carries a label shows only its number.
         boolean printNumber = item.isViewStoneNumber();
         int stone_color = 0;
         int stone_number = 0;
         if (item.getStone() != null) {
            // A selected stone gets its selection circle before the texts, so the number is drawn
            // on top of it.
            stone_number = item.getStone().getCachedNumber() - numOffset;
            stone_color = item.getStone().getColor();
            if ((selected != null) && selected.contains(item.getStone())) {
               paintMoveSelection(mc, x, y);
            }
         }

         // Operator precedence makes this (label object with text) OR auto label. An explicit
         // label string wins over the auto label below.
         boolean printLabel = (item.getLabel() != null)
               && (item.getLabel().getLabel() != null)
               || (item.getAutoLabel() != null);
         boolean printSymbol = item.getSymbol() != null;
         String labelStr = null;
         int markSymbol = 0;
         boolean txtSelected = false;
         if (printNumber) {
            printSymbol = false;
            printLabel = false;
         }
         else {
            if (printLabel) {
               printSymbol = false;
            }
         }

         if (printLabel) {
            if (item.getLabel() != null) {
               labelStr = item.getLabel().getLabel();
               txtSelected = (selected != null)
                     && selected.contains(item.getLabel());
            }
            if (labelStr == null) {
               labelStr = item.getAutoLabel();
            }
         }
         if (printSymbol) {
            markSymbol = item.getSymbol().getSymbol();
            txtSelected |= (selected != null)
                  && selected.contains(item.getSymbol());
         }

         int offset = 0;
         if (printNumber && (printLabel || printSymbol)) {
            offset = bdim / 3;
         }

         // Ignore flags are applied after the priority rules, so IGNORE_MOVE on a numbered stone
         // does not bring its label back.
         if ((ignore & IGNORE_OTHER) != 0) {
            printSymbol = false;
            printLabel = false;
         }
         if ((ignore & IGNORE_MOVE) != 0) {
            printNumber = false;
         }

         // Territory is a disc of half the cell's diameter. It is outlined when selected, when it
         // sits on a stone of the same color (otherwise invisible), or when it is white and white
         // outlines are enabled.
         if (((ignore & IGNORE_OTHER) == 0) && (item.getTerritory() != null)) {
            Stroke s = g.getStroke();
            boolean sel = (selected != null) && selected.contains(item.getTerritory());
            // 1 = black territory, 2 = white territory
            int color = item.getTerritory().getColor();
            if (color == 1) {
               g.setColor(dark);
            }
            else {
               g.setColor(light);
            }
            Ellipse2D elli = new Ellipse2D.Float();
            elli.setFrameFromCenter(x, y, x + 0.25f * bdim, y + 0.25f * bdim);
            boolean doDraw = sel
                  || (stone_color == color)
                  || ((color == 2) && (whiteCircle || isBWDiagram()));

            g.fill(elli);
            if (doDraw) {
               if (sel) {
                  g.setStroke(selectionStroke);
                  g.setColor(selectionColor);
               }
               else {
                  g.setStroke(met.whiteStroke);
                  if (color == 1) {
                     g.setColor(light);
                  }
                  else {
                     g.setColor(dark);
                  }
               }
               g.draw(elli);
            }
            g.setStroke(s);
         }

         if (printSymbol || printLabel || printNumber) {
            Stroke s = g.getStroke();
            double lw = 0;
            Color charColor;
            // Text is light on black stones and dark elsewhere. A selected label or symbol
            // switches to the selection color and stroke.
            if (txtSelected) {
               charColor = selectionColor;
               g.setStroke(selectionStroke);
               lw = selectionWidth;
            }
            else {
               if (stone_color == 1) {
                  charColor = light;
               }
               else {
                  charColor = dark;
               }
               g.setStroke(met.symbolStroke);
               lw = met.symbolWidth;
            }
            g.setColor(charColor);
            if (printNumber) {
               String numTxt = Integer.toString(stone_number);
               int tlen = numTxt.length();
               if (tlen > 0) {
                  // Font by number size: below 10 uses entry 0, 10 to 99 entry 1, 100 to 199 entry
                  // 2, 200 and above entry 3. With a symbol the label font is used.
                  FontInfo fnt = scaledMoveFnt[0];
                  if (printSymbol) {
                     fnt = scaledLabelFnt;
                  }
                  else if (stone_number >= 10) {
                     fnt = scaledMoveFnt[1];
                     if (stone_number >= 100) {
                        fnt = scaledMoveFnt[2];
                        if (stone_number >= 200) {
                           fnt = scaledMoveFnt[3];
                        }
                     }
                  }
                  mc.setFont(fnt);
                  if (stone_color == 1) {
                     printCentered(mc, x, y + offset, numTxt, growBlack);
                  }
                  else {
                     printCentered(mc, x, y + offset, numTxt, 0);
                  }
               }
            }

            if (printSymbol) {
               // special symbol: cross on empty points, triangle on stones
               if (markSymbol == 6) {
                  if (item.getStone() == null) {
                     markSymbol = 1;
                  }
                  else {
                     markSymbol = 3;
                  }
               }
               // e and f are divisors of the cell size. With a cell of 20 a cross reaches 4 units
               // from the center each way and a triangle apex sits 5 units up; combined markings
               // halve both and shift vertically.
               double e = 5;
               double f = 4;
               double yo = y;
               if (printLabel || printNumber) {
                  e = 2 * e;
                  f = 2 * f;
                  int yadj = bdim / 3;
                  if (printLabel) {
                     yo = y + yadj;
                  }
                  else {
                     yo = y - yadj;
                  }
                  SGFUtil.printLog("combined markings");
               }
               if (markSymbol == 1) {
                  // cross
                  g.draw(new Line2D.Double(x - bdim / e, yo - bdim / e, x + bdim / e,
                        yo + bdim / e));
                  g.draw(new Line2D.Double(x + bdim / e, yo - bdim / e, x - bdim / e,
                        yo + bdim / e));
               }
               else if (markSymbol == 3) {
                  // triangle
                  g.draw(new Line2D.Double(x, yo - bdim / f, x + bdim / e + lw / 2,
                        yo + bdim / e));
                  g.draw(new Line2D.Double(x, yo - bdim / f, x - bdim / e, yo
                        + bdim / e));
                  g.draw(new Line2D.Double(x + bdim / e + lw / 2, yo + bdim / e, x
                        - bdim / e, yo + bdim / e));
               }
               else if ((markSymbol == 2)
                     || (markSymbol == 5)) {
                  // circle, drawn red for symbol 5
                  if (markSymbol == 5) {
                     g.setColor(Color.red);
                  }
                  Ellipse2D elli = new Ellipse2D.Float();
                  // The circle radius is a quarter cell (5 for a cell of 20). Symbol 5 is drawn in
                  // red and the text color is restored afterwards.
                  elli.setFrameFromCenter(x, yo, x + bdim / f, yo + bdim / f);
                  g.draw(elli);
                  if (markSymbol == 5) {
                     g.setColor(charColor);
                  }

               }
               else if (markSymbol == 4) {
                  // square
                  Rectangle2D rect = new Rectangle2D.Float();
                  // The square's half side is 0.8 of a quarter cell, which is 4 for a cell of 20.
                  rect.setFrameFromCenter(x, yo, x + 0.8f * bdim / f, yo + 0.8f
                        * bdim / f);
                  g.draw(rect);
               }
            }
            if (printLabel) {
               mc.setFont(scaledLabelFnt);
               printCentered(mc, x, y - offset, labelStr, 0);
               // On raster output a label on a black stone is printed a second time at the same
               // position.
               if ((stone_color == 1) && isRaster()) {
                  printCentered(mc, x, y - offset, labelStr, 0);
               }
            }
            g.setStroke(s);
         }
      }

      /** Support method to draw a complex selection area. */
      private void paintComplexSelection(Graphics2D g, BoardArea area,
            int addPixels) {
         int lw = addPixels;
         Set pnt = area.getAsPointSet();
         boolean[][] sel = selCheck;
         // The shared scratch grid is locked, marked, scanned and cleared inside one block, so
         // concurrent painters never see each other's marks.
         synchronized (sel) {
            int hx = 0;
            int hy = 0;
            Iterator iter = pnt.iterator();
            while (iter.hasNext()) {
               BoardPosition pos = (BoardPosition)iter.next();
               int x = pos.getX() + 1;
               int y = pos.getY() + 1;
               sel[x][y] = true;
               if (x > hx) {
                  hx = x;
               }
               if (y > hy) {
                  hy = y;
               }
            }

            // vertical lines
            for (int cx = 1; cx < hx + 2; cx++) {
               int lType = 0;
               double lStart = 0;
               for (int cy = 1; cy < hy + 2; cy++) {
                  int newType = 0;
                  // newType is +1 where the left cell is selected and -1 where the right one is. A
                  // run of equal type forms one line, which is ended when the type changes.
                  if (sel[cx - 1][cy] != sel[cx][cy]) {
                     newType = sel[cx][cy] ? -1 : 1;
                  }
                  if ((lType != 0) && (newType != lType)) {
                     // The boundary before grid column cx lies at transX(cx-1-0.5). Adding
                     // lw*lType moves the line away from the selected side.
                     double x = transX(cx - 1 - 0.5f) + lw * lType;
                     double y = transY(cy - 1 - 0.5f);
                     // Run ends are stretched or shortened by lw depending on the neighbouring
                     // cell, so lines from the two directions meet at the offset corners.
                     if (sel[cx - (lType > 0 ? 0 : 1)][cy]) {
                        y -= lw;
                     }
                     else {
                        y += lw;
                     }
                     g.draw(new Line2D.Double(x, lStart, x, y));
                     lType = 0;
                  }
                  if ((lType == 0) && (newType != 0)) {
                     lStart = transY(cy - 1 - 0.5f);
                     if (sel[cx - (newType > 0 ? 0 : 1)][cy - 1]) {
                        lStart += lw;
                     }
                     else {
                        lStart -= lw;
                     }
                  }
                  lType = newType;
               }
            }

            // horizontal lines
            for (int cy = 1; cy < hy + 2; cy++) {
               int lType = 0;
               double lStart = 0;
               for (int cx = 1; cx < hx + 2; cx++) {
                  int newType = 0;
                  if (sel[cx][cy - 1] != sel[cx][cy]) {
                     newType = sel[cx][cy] ? -1 : 1;
                  }
                  if ((lType != 0) && (newType != lType)) {
                     double y = transY(cy - 1 - 0.5f) + lw * lType;
                     double x = transX(cx - 1 - 0.5f);
                     if (sel[cx][cy - (lType > 0 ? 0 : 1)]) {
                        x -= lw;
                     }
                     else {
                        x += lw;
                     }
                     g.draw(new Line2D.Double(lStart, y, x, y));
                     lType = 0;
                  }
                  if ((lType == 0) && (newType != 0)) {
                     lStart = transX(cx - 1 - 0.5f);
                     if (sel[cx - 1][cy - (newType > 0 ? 0 : 1)]) {
                        lStart += lw;
                     }
                     else {
                        lStart -= lw;
                     }
                  }
                  lType = newType;
               }
            }

            // Only the bounding box that was marked is cleared, which restores the all-false state
            // for the next call.
            for (int cx = 0; cx < hx + 1; cx++) {
               boolean[] s = sel[cx];
               for (int cy = 0; cy < hy + 1; cy++) {
                  s[cy] = false;
               }
            }
         }
      }
   }

   /**
    * Lays out exception views in centered rows. Its height depends on its width, so it is computed
    * in setWidth.
    */
   PaintArea exceptionArea = new PaintArea("AREA_EXCEPTION") {
      protected FontInfo exceptionFnt;
      protected FontInfo scaledExceptionFnt;
      private double topMargin;
      private double bottomMargin;
      private double lineSpacing;

      public void updateTypography(Typography typography) {
         TypoExceptionSettings set = typography.getExceptionAreaSettings();
         topMargin = set.getTopMargin();
         bottomMargin = set.getBottomMargin();
         lineSpacing = set.getExtraLineSpacing();
         exceptionFnt = set.getExceptionFont();
      }

      public void setMoveSize(MediaContext mc, double x, double y) {
         scaledExceptionFnt = exceptionFnt.derive(EXCEPTION_SIZE * x);
      }

      // Height is recomputed whenever the width is set, because wrapping depends on the width.
      // When exceptions are hidden the height is 0, and paintBoard then skips the area.
      public void setWidth(MediaContext mc, double width) {
         super.setWidth(mc, width);
         if (isShowExceptions()) {
            setHeight(mc, getExceptionHeight(mc, width));
         }
         else {
            setHeight(mc, 0);
         }
      }

      protected double getExceptionLineHeight(ArrayList<ExceptionView> line) {
         double height = 0;
         for (int cl = 0; cl < line.size(); cl++) {
            ExceptionView view = line.get(cl);
            height = Math.max(height, view.getHeight());
         }
         return height;
      }

      // Greedy line breaking. buildGraphics must run on each view before its width is read; this
      // method runs again on every setWidth and draw.
      protected ArrayList<ArrayList<ExceptionView>> getWrappedExceptionView(
            MediaContext mc, double width) {

         ArrayList<ExceptionView> list = getExceptionView();
         ArrayList<ArrayList<ExceptionView>> wrapped = new ArrayList<ArrayList<ExceptionView>>();
         ArrayList<ExceptionView> line = null;
         double used = 0;
         for (int ct = 0; ct < list.size(); ct++) {
            ExceptionView view = list.get(ct);
            view.buildGraphics(BoardMetrics.this,
                  mc.getFontRenderContext(), scaledExceptionFnt.getFont());
            // A line is closed when the view does not fit after the views already on it.
            if ((used > 0) && ((used + view.getWidth()) > width)) {
               wrapped.add(line);
               line = null;
               used = 0;
            }
            if (line == null) {
               line = new ArrayList<ExceptionView>();
            }
            line.add(view);
            used += view.getWidth();
         }
         if (line != null) {
            wrapped.add(line);
         }
         return wrapped;
      }

      protected double getExceptionHeight(MediaContext mc, double width) {
         ArrayList<ArrayList<ExceptionView>> wrapped = getWrappedExceptionView(mc, width);
         double y = 0;
         double height = 0;
         for (int ct = 0; ct < wrapped.size(); ct++) {
            height = getExceptionLineHeight(wrapped.get(ct));
            if (ct == 0) {
               y += topMargin * height;
            }
            y += height;
            if (ct < wrapped.size() - 1) {
               y += lineSpacing * height;
            }
         }
         y += bottomMargin * height;

         return y;
      }

      protected double getExceptionLineWidth(ArrayList<ExceptionView> line) {
         double lineWidth = 0;
         for (int cl = 0; cl < line.size(); cl++) {
            ExceptionView view = line.get(cl);
            lineWidth += view.getWidth();
         }
         return lineWidth;
      }

      protected void drawContent(MediaContext mc, PaintExtra ext) {
         double width = getWidth();
         ArrayList<ArrayList<ExceptionView>> wrapped = getWrappedExceptionView(mc, width);
         double y = 0;
         double height = 0;
         for (int ct = 0; ct < wrapped.size(); ct++) {
            ArrayList<ExceptionView> line = wrapped.get(ct);
            height = getExceptionLineHeight(line);
            // Each row is centered by starting at half the width left over.
            double x = (width - getExceptionLineWidth(line)) / 2;
            if (ct == 0) {
               y += topMargin * height;
            }
            for (int cl = 0; cl < line.size(); cl++) {
               mc.setFont(scaledExceptionFnt);
               ExceptionView view = line.get(cl);
               view.paint(mc, null, BoardMetrics.this, x, y, null,
                     scaledExceptionFnt);
               x += view.getWidth();
            }
            y += height;
            if (ct < wrapped.size() - 1) {
               y += lineSpacing * height;
            }
         }
      }
   };

   /**
    * Shows the merged diagram/range title wrapped to the area width. Its height comes from the
    * wrapped text.
    */
   PaintArea titleArea = new PaintArea("AREA_TITLE") {
      protected FontInfo captionFnt;
      protected FontInfo scaledCaptionFnt;
      private double topMargin;
      private double bottomMargin;
      private double lineSpacing;

      public void updateTypography(Typography typography) {
         TypoTitleSettings set = typography.getTitleAreaSettings();
         topMargin = set.getTopMargin();
         bottomMargin = set.getBottomMargin();
         lineSpacing = set.getExtraLineSpacing();
         captionFnt = set.getCaptionFont();
      }

      public void setMoveSize(MediaContext mc, double x, double y) {
         scaledCaptionFnt = captionFnt.derive(CAPTION_SIZE * x);
      }

      // Returns null without a diagram or with an empty title. Callers then use zero height and
      // draw nothing.
      protected WrappedText getWrappedTitle(MediaContext mc, double width) {
         if (diagram == null) {
            return null;
         }
         String title = SgfText.mergeDiagramRangeTitle(diagram);
         if ((title == null) || (title.length() == 0)) {
            return null;
         }
         WrappedText wt = new WrappedText(mc.getFontRenderContext(), title,
               scaledCaptionFnt.getFont(),
               width);
         // The margins and spacing are handed to WrappedText, which includes them in getHeight.
         wt.setLineSpacing(topMargin, lineSpacing, bottomMargin);
         return wt;
      }

      protected double getTitleHeight(MediaContext mc) {
         WrappedText lines = getWrappedTitle(mc, getWidth());
         if (lines == null) {
            return 0;
         }
         return lines.getHeight();
      }

      public void setWidth(MediaContext mc, double width) {
         super.setWidth(mc, width);
         if (isShowTitle()) {
            setHeight(mc, getTitleHeight(mc));
         }
         else {
            setHeight(mc, 0);
         }
      }

      protected void drawContent(MediaContext mc, PaintExtra ext) {
         WrappedText lines = getWrappedTitle(mc, getWidth());
         if (lines == null) {
            return;
         }
         mc.setFont(scaledCaptionFnt);
         // Lines are centered on the middle of the area, starting at its top.
         mc.printWrapped(lines, getWidth() / 2, 0, 0.5f);
      }
   };

   CoordXArea coordXArea = new CoordXArea();

   /** Dedicated area coordinate area section on the x axis. */
   class CoordXArea extends PaintArea {
      /**
       * Height of the x coordinate strip as a factor of the cell height.
       */
      protected double heightMult;
      protected FontInfo fnt;
      protected FontInfo scaledFnt;

      /** Creates an area object with an id. */
      CoordXArea() {
         super("AREA_XCOORD");
      }

      /** Updates local data from typography. */
      public void updateTypography(Typography typography) {
         TypoCoordSettings set = typography.getXCoordAreaSettings();
         heightMult = set.getHeightMult();
         fnt = set.getFont();
      }

      /** Initializes size dependent values. */
      public void setMoveSize(MediaContext mc, double x, double y) {
         // Height is quantized, so on raster output the strip stays a whole number of units tall;
         // it is 0 when coordinates are hidden.
         setHeight(mc, quantize(getHeightMult() * y));
         scaledFnt = fnt.derive(COORDINATE_SIZE * x);
      }

      /** Returns the current height multiplication factor for the coordinate height
       * (X axis).
       */
      public double getHeightMult() {
         // Returning 0 when coordinates are hidden makes both setMoveSize and updateDerived
         // reserve no room for the strip.
         if (isShowCoordinates()) {
            return heightMult;
         }
         else {
            return 0;
         }
      }

      /** Draws the coordinate labels of the x axis. */
      protected void drawContent(MediaContext mc, PaintExtra ext) {
         Graphics2D g = mc.getGraphics2D();
         mc.setFont(scaledFnt);
         g.setColor(Color.black);

         int sx = diagram.getXSize();
         int lx = 0;
         int hx = sx;
         if (diagram.isPrintAreaApplied()) {
            BoardArea parea = diagram.getPrintBounds();
            if (parea != null) {
               lx = parea.getLowX();
               hx = parea.getHighX() + 1;
            }
         }

         // With a print crop only the shown columns are labelled. transX already subtracts the
         // crop offset, so labels line up with the board above.
         for (int cx = lx; cx < hx; cx++) {
            double posx = boardPaintArea.transX(cx);

            String str = getXCoord2Text(sx, cx);
            mc.printAligned(posx, 0.7 * getHeight(), 0.5f, -1f, str, 0);
         }
      }
   }

   CoordYArea coordYArea = new CoordYArea();

   /**
    * Dedicated area coordinate area section on the y axis.
    */
   class CoordYArea extends PaintArea {
      /**
       * Width of the y coordinate strip as a factor of the cell width.
       */
      protected double widthMult;
      protected FontInfo fnt;
      protected FontInfo scaledFnt;

      /** Creates an area object with an id. */
      CoordYArea() {
         super("AREA_YCOORD");
      }

      /** Updates local data from typography. */
      public void updateTypography(Typography typography) {
         TypoCoordSettings set = typography.getYCoordAreaSettings();
         widthMult = set.getWidthMult();
         fnt = set.getFont();
      }

      /** Initializes size dependent values. */
      public void setMoveSize(MediaContext mc, double x, double y) {
         setWidth(mc, quantize(getWidthMult() * x));
         scaledFnt = fnt.derive(COORDINATE_SIZE * x);
      }

      /** Returns the current width multiplication factor for the coordinate width
       * (Y axis).
       */
      public double getWidthMult() {
         if (isShowCoordinates()) {
            return widthMult;
         }
         else {
            return 0;
         }
      }

      /** Draws the coordinate labels of the y axis. */
      protected void drawContent(MediaContext mc, PaintExtra ext) {
         Graphics2D g = mc.getGraphics2D();
         mc.setFont(scaledFnt);
         g.setColor(Color.black);

         int sy = diagram.getYSize();
         int ly = 0;
         int hy = sy;
         if (diagram.isPrintAreaApplied()) {
            BoardArea parea = diagram.getPrintBounds();
            if (parea != null) {
               ly = parea.getLowY();
               hy = parea.getHighY() + 1;
            }
         }

         // Labels are right-aligned at 85% of the strip width, leaving a gap before the board.
         double xPos = (0.85) * getWidth();

         for (int cy = ly; cy < hy; cy++) {
            double pos = boardPaintArea.transY(cy);
            String str = getYCoord2Text(sy, cy);
            // For rows past the tenth, except every tenth row, the label is split: everything but
            // its last character sits above the line and the last character below. Index 11 (row
            // 12) is split; index 19 (row 20) is not.
            if (useJapaneseCoord && (cy > 9) && (cy + 1) % 10 != 0) {
               mc.printAligned(xPos, pos - 2, 1f, 1f, str.substring(0,
                     str.length() - 1), 0);
               mc.printAligned(xPos, pos, 1f, 0f,
                     str.substring(str.length() - 1), 0);
            }
            else {
               mc.printAligned(xPos, pos, 1f, 0.5f, str, 0);
            }
         }
      }
   }

   /** Creates an unprepared class. */
   public BoardMetrics() {
      // Registers all areas by id and builds the y index, whose group numbers match the page
      // layout order values. It then loads typography into every area.
      boardOptions = UserSettings.getSettings().getBoardOptions();
      areas.put(boardPaintArea.getId(), boardPaintArea);
      areas.put(exceptionArea.getId(), exceptionArea);
      areas.put(titleArea.getId(), titleArea);
      areas.put(coordXArea.getId(), coordXArea);
      areas.put(coordYArea.getId(), coordYArea);
      // The board row pairs the board with the y strip, which therefore share a y; the x strip is
      // a separate row.
      areaYIndex.add(new PaintArea[][] { { boardPaintArea, coordYArea }, { coordXArea } });
      areaYIndex.add(new PaintArea[][] { { titleArea } });
      areaYIndex.add(new PaintArea[][] { { exceptionArea } });
      typography.addSettingChangeListener(settingListener);
      updateSettings();
   }

   /**
    * Returns a list of exception views. The elements in the list represent one line
    * on the board.
    */
   public ArrayList<ExceptionView> getExceptionView() {
      // Delegates to ExceptionView with this metrics object, which it also uses for reference
      // texts.
      return ExceptionView.getExceptionView(this, diagram);
   }

   /** Returns the hash map of areas. */
   public HashMap<String, PaintArea> getAreas() {
      return areas;
   }

   /** Rereads the data from the typography object into local data. */
   void updateSettings() {
      // Pushes the typography into every area after the superclass has refreshed its own settings.
      super.updateSettings();
      Iterator<PaintArea> iter = areas.values().iterator();
      while (iter.hasNext()) {
         iter.next().updateTypography(typography);
      }
   }

   /** Returns the current typography object. */
   public Typography getTypography() {
      return typography;
   }

   /** Returns the limited X size. */
   public double getLimitXSize() {
      return limitXSize;
   }

   /** Sets the limited X size. */
   public void setLimitXSize(double limitX) {
      limitXSize = limitX;
   }

   /** Returns the limited Y size. */
   public double getLimitYSize() {
      return limitYSize;
   }

   /** Sets the limited Y size. */
   public void setLimitYSize(double limitY) {
      limitYSize = limitY;
   }

   /**
    * Returns null without a diagram. The isShow methods then report false.
    */
   protected DiagramElements getElements() {
      if (diagram == null) {
         return null;
      }
      return getDiagram().getCurrentElem();
   }

   /** Returns if exceptions should be painted. */
   public boolean isShowExceptions() {
      DiagramElements e = getElements();
      if (e == null) {
         return false;
      }
      // Exceptions need both the element flag and a non-plain board.
      return !plainBoard && e.isExceptions();
   }

   /** Returns if coordinates should be painted. */
   public boolean isShowCoordinates() {
      DiagramElements e = getElements();
      if (e == null) {
         return false;
      }
      return e.isCoordinates();
   }

   /** Returns if the title ist shown. */
   public boolean isShowTitle() {
      DiagramElements e = getElements();
      if (e == null) {
         return false;
      }
      // The title area is also used when only a move range caption is requested.
      return !plainBoard && (e.isTitle() || e.isAddMoveRange());
   }

   public BoardOptions getBoardOptions() {
      return boardOptions;
   }

   /**
    * Coordinate flags are re-read at once, so text from the get methods follows the new options.
    */
   public void setBoardOptions(BoardOptions boardOptions) {
      this.boardOptions = boardOptions;
      updateBoardOptions();
   }

   /** Returns the string representing a coordinate. */
   public String getXCoord2Text(int sx, int pos) {
      // Both schemes number from 1. The non-Japanese x axis uses letters from
      // Utilities.getCoord2ASCII.
      if (useJapaneseCoord) {
         return Utilities.getCoord2Number(pos + 1);
      }
      else {
         return Utilities.getCoord2ASCII(pos + 1);
      }
   }

   /** Returns the string representing a coordinate. */
   public String getYCoord2Text(int sy, int pos) {
      if (useJapaneseCoord) {
         return Utilities.getCoord2Japanese(pos + 1);
      }
      else {
         // Non-Japanese rows count from the bottom: on a 19 line board index 0 is 19 and index 18
         // is 1.
         return Utilities.getCoord2Number(sy - pos);
      }
   }

   /** Creates a coordinate string based on a game configuration. */
   public String getLocationText(GameConf g, BoardPosition pos) {
      // In the Japanese scheme the row text comes before the column text; otherwise the column
      // comes first.
      if (useJapaneseCoord) {
         return getYCoord2Text(g.getYSize(), pos.getY())
               + getXCoord2Text(g.getXSize(), pos.getX());
      }
      else {
         return getXCoord2Text(g.getXSize(), pos.getX())
               + getYCoord2Text(g.getYSize(), pos.getY());
      }
   }

   /** Returns a reference string for a board object. */
   public String getReferenceString(Object obj, boolean longForm, int extraOffset) {
      // Options are refreshed on every call, so the coordinate scheme is current even when no
      // layout has run since it changed.
      updateBoardOptions();
      if (obj == null) {
         return null;
      }
      if (obj instanceof BoardMove) {
         BoardMove bm = (BoardMove)obj;
         if (longForm) {
            // Moves are referred to by color and displayed number, that is, the cached number
            // minus the diagram's number offset.
            return Utilities.getMoveReferenceLong(bm.getColor(),
                  (bm.getCachedNumber() - diagram.getNumberOffset()));
         }
         else {
            return Utilities.getMoveReference(bm.getColor(),
                  (bm.getCachedNumber() - diagram.getNumberOffset()));
         }
      }
      else if (obj instanceof BoardSetup) {
         BoardSetup bs = (BoardSetup)obj;
         return getLocationText(diagram.getGameConf(), bs.getPosition());
      }
      else if (obj instanceof BoardLabel) {
         BoardLabel l = (BoardLabel)obj;
         return l.getLabel();
      }
      else if (obj instanceof BoardPosition) {
         BoardPosition pos = (BoardPosition)obj;
         return getLocationText(diagram.getGameConf(), pos);
      }
      // Any other object falls back to its toString.
      return obj.toString();
   }

   /** Returns a reference string for a board object. */
   public String getReferenceString(Object obj, boolean longForm) {
      return getReferenceString(obj, longForm, 0);
   }

   /** Returns a reference string for a board object. */
   public String getReferenceString(Object obj) {
      return getReferenceString(obj, false);
   }

   /**
    * The saved transform is restored rather than translated back, so any transform left behind by
    * the area's draw is dropped too.
    */
   private void paintArea(MediaContext mc, Graphics2D g, AffineTransform trans,
         PaintArea area, PaintExtra ext) {
      g.translate(area.getX(), area.getY());
      area.draw(mc, ext);
      g.setTransform(trans);
   }

   /** Draws the board with all objects. */
   public void paintBoard(MediaContext mc, BoardArea points, BoardArea areas, Set<BoardObject> selected,
         HashMap<BoardPosition, String> varLabels) {
      PaintExtra ext = new PaintExtra(points, areas, selected, varLabels);

      Graphics2D g = mc.getGraphics2D();

      int sx = diagram.getXSize();
      int sy = diagram.getYSize();
      BoardItem[][] board = diagram.getBoard();
      if ((board.length != sx) && (board[0].length != sy)) {
         return;
      }

      Stroke origS = g.getStroke();
      AffineTransform trans = g.getTransform();
      // The board is painted first; coordinate strips, title and exceptions follow in the outside
      // phase.
      paintArea(mc, g, trans, boardPaintArea, ext);
      // everything outside the board
      mc.setPaintPhase(64);
      g.setColor(Color.black);

      if (isShowCoordinates()) {
         paintArea(mc, g, trans, coordXArea, ext);
         paintArea(mc, g, trans, coordYArea, ext);
      }

      // The title and exception areas are also skipped when layout gave them zero height, for
      // example in single mode.
      if (isShowTitle() && (titleArea.getHeight() > 0)) {
         paintArea(mc, g, trans, titleArea, ext);
      }

      if (isShowExceptions() && (exceptionArea.getHeight() > 0)) {
         paintArea(mc, g, trans, exceptionArea, ext);
      }

      // Stroke and transform are restored, so the caller's graphics state is unchanged except for
      // color and font.
      g.setStroke(origS);
      g.setTransform(trans);
   }

   protected void paintMoveSelection(MediaContext mc, double x, double y) {
      boardPaintArea.paintMoveSelection(mc, x, y);
   }

   protected void paintText(BoardItem item, int numOffset, MediaContext mc,
         double x, double y, Set<BoardObject> selected, int ignore) {
      boardPaintArea.paintText(item, numOffset, mc, x, y, selected, ignore);
   }

   /** Paints the board of the move (without numbering and labels). */
   protected void paintBoardBody(BoardItem item, int numOffset,
         MediaContext mc, double x, double y) {
      // Body only: paintMove with paintNumber false draws no text of any kind.
      paintMove(item, false, numOffset, null, mc, x, y);
   }

   /** Paints numbers, labels, symbols and territory of a board item. */
   protected void paintBoardText(BoardItem item, int numOffset,
         Set<BoardObject> selected, MediaContext mc, double x, double y) {
      paintText(item, numOffset, mc, x, y, selected, 0);
   }

   /** Draws the graphical representation of a board item. */
   public void paintItem(BoardItem item, int numOffset,
         Set<BoardObject> selected, MediaContext mc, double x, double y) {
      // Full rendering of one point at an arbitrary position: body, then number, label, symbol and
      // territory.
      boardPaintArea.paintBody(item, numOffset, mc, x, y);
      paintText(item, numOffset, mc, x, y, selected, 0);
   }

   public void paintMove(BoardItem item, boolean paintNumber, int numOffset,
         Set<BoardObject> selected, MediaContext mc, double x, double y) {
      // With paintNumber set, only the number is added; labels, symbols and territory are ignored.
      boardPaintArea.paintBody(item, numOffset, mc, x, y);
      if (paintNumber) {
         paintText(item, numOffset, mc, x, y, selected, IGNORE_OTHER);
      }
   }

   /**
    * A relayout is needed when the grid size differs from the current bx/by, when no elements were
    * cached yet, or when the elements differ from the cached clone.
    */
   protected boolean updateNeeded(Diagram d) {
      if ((d.getXSize() != bx) || (d.getYSize() != by)) {
         return true;
      }
      if ((cachedElements != null)
            && cachedElements.equals(d.getElements())) {
         return false;
      }
      return true;
   }

   protected void updateBoardOptions() {
      // Both coordinate flags are taken from isCoordinateJapanese.
      coordinateOnTop = boardOptions.isCoordinateJapanese();
      useJapaneseCoord = boardOptions.isCoordinateJapanese();
   }

   /**
    * Non-interactive diagrams with an applied print area are cropped. Bounds 3..8 on x give
    * boardOffsetX 3 and bx 6.
    */
   private void updateDiagramUsedArea() {
      boardOffsetX = 0;
      boardOffsetY = 0;
      bx = diagram.getXSize();
      by = diagram.getYSize();
      if (diagram.isPrintAreaApplied() && !isInteractive()) {
         BoardArea a = diagram.getPrintBounds();
         if (a != null) {
            boardOffsetX = a.getLowX();
            bx = a.getHighX() - a.getLowX() + 1;

            boardOffsetY = a.getLowY();
            by = a.getHighY() - a.getLowY() + 1;
         }
      }
   }

   /**
    * Raster devices floor sizes to whole units; vector devices keep fractions. quantizeUp rounds
    * up instead.
    */
   double quantize(double val) {
      return isRaster() ? Math.floor(val) : val;
   }

   double quantizeUp(double val) {
      return isRaster() ? Math.ceil(val) : val;
   }

   /**
    * The order matters. confMargin must run before setMoveSize, and the title and exception
    * heights depend on totalX, which needs the board and y strip widths first.
    */
   private void updateDiagramSize(MediaContext mc, boolean single) {
      boardPaintArea.confMargin(single, isBWDiagram());
      Iterator<PaintArea> iter = areas.values().iterator();
      while (iter.hasNext()) {
         iter.next().setMoveSize(mc, getMoveXSize(), getMoveYSize());
      }

      // Single mode sizes one cell: all outer areas collapse and the total is one cell.
      if (single) {
         titleArea.setHeight(mc, 0);
         exceptionArea.setHeight(mc, 0);
         coordXArea.setHeight(mc, 0);
         coordYArea.setWidth(mc, 0);

         totalX = getMoveXSize();
         totalY = getMoveYSize();
      }
      else {
         totalX = boardPaintArea.getWidth() + coordYArea.getWidth();
         exceptionArea.setWidth(mc, totalX);
         titleArea.setWidth(mc, totalX);

         totalY = boardPaintArea.getHeight() + coordXArea.getHeight()
               + titleArea.getHeight() + exceptionArea.getHeight();
      }
      // The coordinate strips always match the board's extent along it, in single mode too.
      coordXArea.setWidth(mc, boardPaintArea.getWidth());
      coordYArea.setHeight(mc, boardPaintArea.getHeight());

      areaXStack = new ArrayList<PaintArea[]>();
      // Column 0 holds the y strip, title and exceptions, all at x 0; column 1 holds the board and
      // x strip at x equal to the y strip width.
      areaXStack.add(new PaintArea[] { coordYArea, exceptionArea, titleArea });
      areaXStack.add(new PaintArea[] { boardPaintArea, coordXArea });

      int x = 0;
      for (int ct = 0; ct < areaXStack.size(); ct++) {
         PaintArea[] curr = areaXStack.get(ct);
         for (int cc = 0; cc < curr.length; cc++) {
            curr[cc].setX(x);
         }
         // Only the first member of each group advances the position, so title and exceptions
         // share column 0 without pushing the board right.
         x += curr[0].getWidth();
      }

      TypoPageSettings pSet = typography.getPageSettings();
      List<Integer> order = pSet.getLayoutOrder();
      areaYStack = new ArrayList<PaintArea[]>();
      // Stacks the three groups in page layout order. Order [1, 0, 2] gives title, then board row,
      // then x strip, then exceptions.
      for (int ct = 0; ct < 3; ct++) {
         int ord = order.get(ct);
         PaintArea[][] a = areaYIndex.get(ord);
         // With coordinates on top the board group is reversed, putting the x strip above the
         // board row.
         if ((ord == 0) && coordinateOnTop) {
            for (int ca = a.length - 1; ca >= 0; ca--) {
               areaYStack.add(a[ca]);
            }
         }
         else {
            for (int ca = 0; ca < a.length; ca++) {
               areaYStack.add(a[ca]);
            }
         }
      }

      int y = 0;
      for (int ct = 0; ct < areaYStack.size(); ct++) {
         PaintArea[] curr = areaYStack.get(ct);
         for (int cc = 0; cc < curr.length; cc++) {
            curr[cc].setY(y);
         }
         y += curr[0].getHeight();
      }

      if (!fitToArea) {
         // The print size is truncated to whole units.
         setPrintSize(new Dimension((int)totalX, (int)totalY));
      }
   }

   /**
    * Initializes or updates internal data. If {@link #fitToArea} is true this methods
    * will automatically format the diagram in the available print area.
    */
   public void updateDerived(MediaContext mc) {
      // Full layout, not single mode.
      updateDerived(mc, false);
   }

   /** Updates all derived data from the current values. */
   public void updateDerived(MediaContext mc, boolean single) {
      assert (mc != null);

      MediaConfiguration mConf = mc.getConfiguration();

      raster = mConf.isRaster();
      useFontCompression = mConf.isCompressFont();
      // The element clone taken here is what updateNeeded compares against later.
      cachedElements = (diagram != null) ? (DiagramElements)(getElements().clone()) : null;

      double xmax;
      double ymax;
      if (diagram != null) {
         bx = diagram.getXSize();
         by = diagram.getYSize();
      }
      else {
         // Without a diagram a 9x9 grid is assumed for sizing.
         bx = 9;
         by = 9;
      }
      updateBoardOptions();
      // The margin is a factor per cell here, so it can be added to cell counts in the divisions
      // below.
      double margin = boardPaintArea.confMargin(false, isBWDiagram());
      double coordMarginX = coordYArea.getWidthMult();
      double coordMarginY = coordXArea.getHeightMult();

      if (fitToArea) {
         Dimension d = getPrintSize();
         // Fit example: width 400, 19 cells, margin 0.5 and y strip factor 1 give 400/21 = 19.05,
         // floored to 19 on raster.
         xmax = quantize(d.getWidth()
               / (bx + 2 * margin + coordMarginX));
         ymax = quantize(d.getHeight()
               / (by + 2 * margin + coordMarginY));
      }
      else {
         // Without fit, the crop is applied first so that bx/by hold the shown cells before the
         // limits are checked.
         updateDiagramUsedArea();
         xmax = getGridSize();
         ymax = getGridSize();
      }

      if (getLimitXSize() > 0) {
         // A width cap shrinks the cell and, to keep cells square, also sets the height candidate.
         // The height cap below can shrink it further.
         if (xmax * (bx + 2 * margin + coordMarginX) > getLimitXSize()) {
            xmax = getLimitXSize() / (bx + 2 * margin + coordMarginX);
            ymax = xmax;
         }
      }
      if (getLimitYSize() > 0) {
         if (ymax * (by + 2 * margin + coordMarginY) > getLimitYSize()) {
            ymax = getLimitYSize() / (by + 2 * margin + coordMarginY);
            xmax = ymax;
         }
      }
      // One square cell size for both axes, the smaller of the two candidates.
      double scale = Math.min(xmax, ymax);
      setMoveXSize(scale);
      setMoveYSize(scale);

      updateDiagramSize(mc, single);
   }

   /**
    * Initializes or updates internal data. If {@link #fitToArea} is true this methods
    * will automatically format the diagram in the available print area.
    */
   public void updateDiagram(MediaContext mc) {
      // Fit mode redoes the whole sizing; otherwise the cell size is kept and only the crop and
      // area layout are refreshed.
      if (fitToArea) {
         updateDerived(mc);
      }
      else {
         updateDiagramUsedArea();
         updateDiagramSize(mc, false);
      }
   }

   public boolean isHandicapPoint(int x, int y) {
      if (diagram == null) {
         return false;
      }

      // Hoshi rule 2 shows no handicap points, and rule 1 shows them only on square 9, 13 or 19
      // boards. Any other value allows every size.
      int hRule = 0;
      if (boardOptions != null) {
         hRule = boardOptions.getHoshiRule();
      }
      if (hRule == 2) {
         return false;
      }
      int sx = diagram.getXSize();
      int sy = diagram.getYSize();
      if (hRule == 1) {
         if (sx != sy) {
            return false;
         }
         if ((sx != 9) && (sx != 13) && (sx != 19)) {
            return false;
         }
      }

      // Coordinates are folded into the upper-left quadrant, so a single corner/center test covers
      // all four corners.
      if (x > sx / 2) {
         x = sx - x - 1;
      }
      if (y > sy / 2) {
         y = sy - y - 1;
      }

      // Corner point index: 3 (fourth line) by default, 2 for boards smaller than 13, none below
      // 9, and configurable for 13 line boards.
      int cornerPos = 3;
      if ((sx < 9) || (sy < 9)) {
         cornerPos = -1;
      }
      else if ((sx < 13) || (sy < 13)) {
         cornerPos = 2;
      }
      else if ((sx == 13) || (sy == 13)) {
         if (boardOptions != null) {
            cornerPos = boardOptions.getHoshi13Location() - 1;
         }
      }

      // Each axis must be the center line (only on odd sizes) or the corner line. On 19x19, index
      // 15 folds to 3 and index 9 is center.
      if ((2 * x + 1 != sx) && (x != cornerPos)) {
         return false;
      }
      if ((2 * y + 1 != sy) && (y != cornerPos)) {
         return false;
      }

      // Boards larger than 13 on both sides show all nine points.
      if ((sx > 13) && (sy > 13) || (boardOptions == null)) {
         return true;
      }

      int hCount = boardOptions.getHoshi13Count();
      if ((sx <= 9) || (sy <= 9)) {
         hCount = boardOptions.getHoshi9Count();
      }

      // Smaller boards filter by count: below 5 only the four corners remain, 5 to 8 adds only the
      // exact center, 9 or more keeps side points too.
      if ((hCount < 9) && ((x != cornerPos) || (y != cornerPos))) {
         if (hCount < 5) {
            return false;
         }
         if ((2 * x + 1 != sx) || (2 * y + 1 != sy)) {
            return false;
         }
      }

      return true;
   }

   /**
    * When set the diagram will be changed in size so that it fits into the available
    * print area.
    */
   public boolean isFitToArea() {
      return fitToArea;
   }

   /**
    * When set the diagram will be changed in size so that it fits into the available
    * print area.
    */
   public void setFitToArea(boolean fitToArea) {
      this.fitToArea = fitToArea;
   }

   /** When set, title and exceptions are not shown on the rendered diagram. */
   public boolean isPlainBoard() {
      return plainBoard;
   }

   /** When set, title and exceptions are not shown on the rendered diagram. */
   public void setPlainBoard(boolean plainBoard) {
      this.plainBoard = plainBoard;
   }

   /** Returns if the rendering engine is in an active mode and
    * pre-selection is used.
    */
   public boolean isInteractive() {
      return interactive;
   }

   /** Sets if the rendering engine is in an active mode and
    * pre-selection is used.
    */
   public void setInteractive(boolean interactive) {
      this.interactive = interactive;
   }

   public Diagram getDiagram() {
      return diagram;
   }

   public void setDiagram(Diagram diagram) {
      this.diagram = diagram;
   }

   /** Returns the area at the given pixel or point position. */
   public PaintArea findHit(double x, double y) {
      // Scans the column groups, which list all five areas, and returns the first whose rectangle
      // contains the position. Returns null when none does.
      for (PaintArea[] aa : areaXStack) {
         for (int ct = 0; ct < aa.length; ct++) {
            PaintArea a = aa[ct];
            if ((a.getX() <= x) && (a.getY() <= y) && (x < a.getRight())
                  && (y < a.getBottom())) {
               return a;
            }
         }
      }
      return null;
   }

   /** Returns the area with the given id. */
   public PaintArea findArea(String id) {
      return areas.get(id);
   }

   /** Converts pixels to board co-ordinates for the x axis. */
   public double invertBoardX(double x) {
      // Subtracts the board area's position, so layout coordinates map to board indexes.
      return boardPaintArea.invertX(x - boardPaintArea.getX());
   }

   /** Converts pixels to board coordinates for the y axis. */
   public double invertBoardY(double y) {
      return boardPaintArea.invertY(y - boardPaintArea.getY());
   }

   /**
    * Extends 0.6 cell beyond the outer points in layout coordinates. Points 2 to 4 span from index
    * 1.4 to 4.6, just past the cell edges.
    */
   Shape getSelectionShape(boolean circle, int x1, int y1, int x2, int y2) {
      double fx1 = boardPaintArea.getX() + boardPaintArea.transX(x1 - 0.6);
      double fy1 = boardPaintArea.getY() + boardPaintArea.transY(y1 - 0.6);
      double fx2 = boardPaintArea.getX() + boardPaintArea.transX(x2 + 0.6);
      double fy2 = boardPaintArea.getY() + boardPaintArea.transY(y2 + 0.6);
      if (circle) {
         return new Ellipse2D.Double(fx1, fy1, fx2 - fx1, fy2 - fy1);
      }
      else {
         return new Rectangle2D.Double(fx1, fy1, fx2 - fx1, fy2 - fy1);
      }
   }
}
