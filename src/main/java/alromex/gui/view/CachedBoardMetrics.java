/*
 * The shared renderer of the small images of the game tree and the status panel: node images
 * (the stone of a move with its number, a setup stone, or an empty point), stone icons, grey
 * copies and warning marks. Each image is one cell painted through paintItem in single-cell
 * layout; the cell size is the move icon size of the GUI settings. The images are cached until a
 * setting changes.
 */
package alromex.gui.view;

import alromex.gui.GuiSettings;
import alromex.sgf.BoardItem;
import alromex.sgf.Node;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Board metrics that render and cache icon images.
 */
public class CachedBoardMetrics extends BoardMetrics {
   private static CachedBoardMetrics iconMetrics;

   private Component component;
   private GraphicsMediaContext imageContext;
   private int imageSize;
   /** Images by stone kind, colour and shown number; cleared on setting changes. */
   private HashMap<String, Image> images;
   private HashMap<Image, Image> grayImages;
   private Image[] warningImages;

   /** Returns the renderer shared by all icon users. */
   public static CachedBoardMetrics getIconRenderMetrics(Component c) {
      if (iconMetrics == null) {
         iconMetrics = new CachedBoardMetrics();
      }
      return iconMetrics;
   }

   /** Creates the renderer on an empty diagram. */
   CachedBoardMetrics() {
      setDiagram(GuiDiagram.getEmptyDiagram());
      setPlainBoard(true);
      imageContext = new GraphicsMediaContext();
      GuiSettings.getGuiSettings().addSettingChangeListener(settingListener);
   }

   /** Rereads the settings and drops the cached images. */
   void updateSettings() {
      super.updateSettings();
      imageSize = GuiSettings.getGuiSettings().getMoveIconSize();
      images = new HashMap<String, Image>();
      grayImages = new HashMap<Image, Image>();
      warningImages = new Image[3];
   }

   /** The cell size is the icon size. */
   public double getGridSize() {
      return imageSize;
   }

   public int getImageSize() {
      return imageSize;
   }

   public Component getComponent() {
      return component;
   }

   public void setComponent(Component component) {
      this.component = component;
   }

   /**
    * Paints one cell: a grid cross (for node images) and the item, with numbers shown relative
    * to numOffset.
    */
   private Image paintImage(BoardItem item, int numOffset, boolean cross) {
      updateDerived(imageContext, true);
      double s = getTotalX();
      imageContext.startPaint(s, getTotalY());
      Graphics2D g = imageContext.getGraphics2D();
      if (cross) {
         g.setColor(Color.gray);
         int c = (int)(s / 2);
         g.drawLine(0, c, (int)s, c);
         g.drawLine(c, 0, c, (int)s);
      }
      paintItem(item, numOffset, null, imageContext, s / 2, s / 2);
      imageContext.endPaint();
      return imageContext.getImage();
   }

   /** Returns the cached image of a stone, painting it on first use. */
   private Image getStoneImage(BoardSetup stone, boolean number, int numOffset, boolean cross) {
      String key = (cross ? "n" : "s") + (stone == null ? 0 : stone.getColor())
            + (number ? ":" + (stone.getCachedNumber() - numOffset) : "");
      Image im = images.get(key);
      if (im == null) {
         BoardItem item = new BoardItem();
         item.setStone(stone);
         item.setViewStoneNumber(number);
         im = paintImage(item, numOffset, cross);
         images.put(key, im);
      }
      return im;
   }

   /** Returns the icon of a stone; a number above numOffset is shown. */
   public Icon getObjectIcon(BoardMove bm, int numOffset) {
      return new ImageIcon(getStoneImage(bm, bm.getCachedNumber() > numOffset, numOffset, false));
   }

   /**
    * Adds the images of a node: its move with the number, its first setup stone, or an empty
    * point when it has neither.
    */
   public void addNodeImages(Node n, ArrayList<Image> list) {
      ValueMove vm = n.getValueMove();
      ValueSetup vs = n.getValueSetup();
      if (vm != null) {
         BoardMove m = vm.getMove();
         list.add(getStoneImage(m, m.getCachedNumber() > 0, 0, true));
      }
      if (vs != null) {
         for (BoardSetup s : vs.getMove()) {
            list.add(getStoneImage(s, false, 0, true));
            break;
         }
      }
      if ((vm == null) && (vs == null)) {
         list.add(getStoneImage(null, false, 0, true));
      }
   }

   /** Returns a lighter grey copy of an image made here. */
   public Image getGrayImage(Image im) {
      Image gray = grayImages.get(im);
      if (gray == null) {
         BufferedImage src = (BufferedImage)im;
         BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(),
               BufferedImage.TYPE_INT_ARGB);
         for (int x = 0; x < src.getWidth(); x++) {
            for (int y = 0; y < src.getHeight(); y++) {
               int p = src.getRGB(x, y);
               int l = (30 * ((p >> 16) & 255) + 59 * ((p >> 8) & 255) + 11 * (p & 255)) / 100;
               l = (l + 255) / 2;
               dst.setRGB(x, y, (p & 0xff000000) | (l << 16) | (l << 8) | l);
            }
         }
         gray = dst;
         grayImages.put(im, gray);
      }
      return gray;
   }

   /**
    * Returns the warning mark drawn over a node image: a triangle in the upper right corner,
    * yellow for 1, red for 2.
    */
   public Image getWarningImage(int which) {
      if (warningImages[which] == null) {
         BufferedImage im = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_INT_ARGB);
         Graphics2D g = im.createGraphics();
         int h = imageSize / 2;
         Polygon p = new Polygon(new int[] { imageSize - h, imageSize - 1, imageSize - 1 },
               new int[] { 0, 0, h }, 3);
         g.setColor(which == 2 ? Color.red : Color.yellow);
         g.fill(p);
         g.setColor(Color.darkGray);
         g.draw(p);
         g.dispose();
         warningImages[which] = im;
      }
      return warningImages[which];
   }
}
