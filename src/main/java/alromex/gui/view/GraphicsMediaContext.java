/*
 * The screen media context: it paints into a given Graphics2D (a component's paint), or, when
 * created without one, into a new image of the size each startPaint asks for (icons, previews).
 * Sizes are whole pixels.
 */
package alromex.gui.view;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.util.SavedSettings;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Raster media context for painting on screen or into images.
 */
public class GraphicsMediaContext extends MediaContext {
   private Graphics2D g;
   private BufferedImage image;
   private boolean ownImage;

   /** Creates a context that paints into the graphics. */
   public GraphicsMediaContext(Graphics2D g) {
      super(new ScreenConfiguration());
      this.g = g;
   }

   /** Creates a context that paints each drawing into a new image. */
   public GraphicsMediaContext() {
      this(null);
      ownImage = true;
   }

   /** The screen is no export media. */
   public Media getMedia() {
      return null;
   }

   /** Starts a drawing; without a given graphics a transparent image of the size is made. */
   public void startPaint(double width, double height) {
      if (ownImage) {
         image = new BufferedImage(Math.max(1, (int)Math.ceil(width)),
               Math.max(1, (int)Math.ceil(height)), BufferedImage.TYPE_INT_ARGB);
         g = image.createGraphics();
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
   }

   public Graphics2D getGraphics2D() {
      return g;
   }

   /** Ends a drawing; an own image is finished and kept for getImage. */
   public void endPaint() {
      if (ownImage) {
         g.dispose();
         g = null;
      }
   }

   /** Returns the image of the last drawing of a context without given graphics. */
   public BufferedImage getImage() {
      return image;
   }

   /** The configuration of screen output: raster, with compressed fonts. */
   static class ScreenConfiguration extends MediaConfiguration {
      ScreenConfiguration() {
         super(0);
         setRaster(true);
      }

      public String getDefaultExtension() {
         return "png";
      }

      public int getDefaultCount() {
         return 1;
      }

      public SavedSettings createInitial(int inx) {
         return new ScreenConfiguration();
      }

      public Media getMedia() {
         return null;
      }
   }
}
