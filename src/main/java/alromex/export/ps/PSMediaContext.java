package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;

import java.awt.Graphics2D;

/**
 * Writes each drawing as one EPS file into the stream set last with setStream. Texts are
 * written as glyph outlines.
 */
public class PSMediaContext extends MediaContext {
   private PSGraphics g;

   PSMediaContext(MediaConfiguration conf) {
      super(conf);
   }

   public Media getMedia() {
      return PSMedia.getPSMedia();
   }

   /** Writes the EPS header for a drawing of the size in points. */
   public void startPaint(double width, double height) {
      g = new PSGraphics(getStream(), width, height);
   }

   public Graphics2D getGraphics2D() {
      return g;
   }

   /** Writes the end of the EPS file. */
   public void endPaint() {
      g.endPage();
   }

   public void deletePaint() {
      g = null;
   }
}
