/*
 * Turns Java2D drawing calls into calls on a PdfExportConvert. Plain lines, near-circles and fills
 * become native line, circle and path commands. Each device call first pushes the current
 * transform, clip and colour to the converter, since the converter keeps that state between calls.
 * Paths are sent relative to their bounding box, with quadratic segments raised to cubic ones.
 * Text goes to the owning PdfMediaContext, and printAligned, reached from its printAlignedNative,
 * refuses strings the converter cannot output or that a rotating or skewing transform would
 * distort.
 */
package alromex.export.pdf;

import alromex.export.util.PathGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

class PdfPathGraphics extends PathGraphics {
   PdfExportConvert converter;
   PdfMediaContext mediaContext;

   /**
     * Create a new PdfPathGraphics.
     *
     * @param converter    converter receiving the drawing output
     * @param mc           owning media context
     */
   PdfPathGraphics(PdfExportConvert converter, PdfMediaContext mc) {
      this.converter = converter;
      mediaContext = mc;
      // Sets the inherited font context to neutralVectorFRC.
      fontContext = neutralVectorFRC;
   }

   public PdfExportConvert getConverter() {
      return converter;
   }

   public void setFont(Font fnt) {
      super.setFont(fnt);
   }

   public void draw(Shape s) {
      Stroke stroke = getStroke();

      // The native shortcuts apply only to a BasicStroke on a line or ellipse under a transform
      // with no general, rotating or non-uniform scaling parts; translation, uniform scale and
      // quadrant rotation still qualify, and anything else falls through to the inherited draw.
      if (stroke instanceof BasicStroke && 
         (s instanceof Line2D || s instanceof Ellipse2D) && 
         (getTransform().getType() & 
            (AffineTransform.TYPE_GENERAL_TRANSFORM |
             AffineTransform.TYPE_GENERAL_ROTATION |
             AffineTransform.TYPE_GENERAL_SCALE)) == 0) {
         BasicStroke bs = (BasicStroke)stroke;
      
         float[] da = bs.getDashArray();
      
         // A dash array shorter than two entries counts as solid, and a line also needs butt end
         // caps to take the device line.
         if (da == null || da.length < 2) {
            if (s instanceof Line2D && bs.getEndCap() == BasicStroke.CAP_BUTT) {
               deviceLine((Line2D)s);
            
               return;
            }
            else if (s instanceof Ellipse2D) {
               Ellipse2D el = (Ellipse2D)s;
               
               // only for very near circle
               if (Math.abs(el.getHeight() - el.getWidth()) <
                  0.01 * (el.getHeight() + el.getWidth())) {
                  // For example, 100 by 100.5 (difference 0.5 < 2.005) draws a native circle,
                  // while 100 by 103 (3 > 2.03) falls back to the inherited path drawing.
                  deviceCircle(el, false);
                  
                  return;
               }
               
            }
         }
      }
      
      super.draw(s);
   }

   /**
     * Draws a string of characters using the current font, at location (x,y).
     * @param str           the string to be drawn
     * @param x             the x-coordinate of the start of the text
     * @param y             the y-coordinate of the start of the text
     */
   public void drawString(String str, float x, float y) {      
      // Text is routed through the media context with -1 for fx and fy and a zero bold increment,
      // not sent to the converter directly.
      mediaContext.printAligned
         (x, y, -1, -1, str, 0);
   }   
    
   public void fill(Shape s, Color color) {
      // Uses the same near-circle test as draw, but passes fill as true so no stroke is read.
      // deviceCircle paints in the current colour, so another colour is filled as a path.
      if (s instanceof Ellipse2D && getColor().equals(color)) {
         Ellipse2D el = (Ellipse2D)s;
               
         // only for very near circle
         if (Math.abs(el.getHeight() - el.getWidth()) <
             0.01 * (el.getHeight() + el.getWidth())) {
            deviceCircle(el, true);
         
            return;
         }
      }

      // The path is taken with an identity transform, so its coordinates stay in user space;
      // deviceFill sends the current transform separately.
      deviceFill(s.getBounds2D(), s.getPathIterator(new AffineTransform()),
         color);
   }

   protected void deviceFill(PathIterator pathIter, Color color) {
   }

   protected void deviceFill(Rectangle2D pathBounds, 
      PathIterator pathIter, Color color) {
      // Transform, clip and colour are pushed before every fill because the converter holds them
      // between calls.
      converter.setTransform(getTransform());
      converter.setClip(getClip());
      converter.setColor(color);

      convertToPath(pathBounds, pathIter);

      converter.fillPath();
   }

  protected void deviceCircle(Ellipse2D el, boolean fill) {
      converter.setTransform(getTransform());
      converter.setClip(getClip());

      BasicStroke bs = null;
      // The stroke is read only when outlining, and draw reaches here only after checking that it
      // is a BasicStroke.
      if (!fill)
         bs = (BasicStroke)getStroke();

      converter.setColor(getColor());
      // Fills get a line width of 0; outlines use the stroke width.
      if (fill)
         converter.setLineWidth(0);
      else
         converter.setLineWidth(bs.getLineWidth());

      // The radius is half the width, so the small height difference allowed by the near-circle
      // test is dropped.
      converter.circle((float)el.getCenterX(),
         (float)el.getCenterY(), (float)el.getWidth()/2, fill);
   }

   protected void deviceLine(Line2D ln) {
      converter.setTransform(getTransform());
      converter.setClip(getClip());
      converter.setColor(getColor());
      // The cast holds because draw calls deviceLine only for a BasicStroke.
      BasicStroke bs = (BasicStroke)getStroke();
      converter.setLineWidth(bs.getLineWidth());
      converter.line((float)ln.getX1(),
         (float)ln.getY1(),
         (float)ln.getX2(),
         (float)ln.getY2());
   }

   protected void deviceClip(PathIterator pathIter) {
   }

   private void convertToPath(Rectangle2D pathBounds, PathIterator pathIter) {
      float[] segment = new float[6];
      int segmentType;

      PdfExportConvert conv = getConverter();

      int fillRule;
      // Even-odd winding maps to fill mode 1, and non-zero winding to 2.
      if (pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD)
         fillRule = 1;
      else
         fillRule = 2;

      conv.setFillMode(fillRule);

      conv.beginPath(pathBounds);

      // Points are sent relative to the bounds' top-left corner: with bounds at (10, 20), a moveTo
      // (15, 25) becomes (5, 5).
      float lx = (float)pathBounds.getX();
      float ly = (float)pathBounds.getY();
      
      while (!pathIter.isDone()) {
         segmentType = pathIter.currentSegment(segment);

         switch (segmentType) {
            case PathIterator.SEG_CLOSE :
               conv.closeSubpath();
               break;

            case PathIterator.SEG_MOVETO :
               conv.moveTo(segment[0]-lx,
                  segment[1]-ly);
               break;

            case PathIterator.SEG_LINETO :
               conv.lineTo(segment[0]-lx,
                  segment[1]-ly);
               break;

            case PathIterator.SEG_CUBICTO :
               conv.bezierTo(segment[0]-lx,
                  segment[1]-ly,
                  segment[2]-lx,
                  segment[3]-ly,
                  segment[4]-lx,
                  segment[5]-ly);
               break;
               
            case PathIterator.SEG_QUADTO :
               // convert quadratic curve to cubic bezier
               float lastX = conv.getPenX() + lx;
               float lastY = conv.getPenY() + ly;

               // Cubic controls sit two thirds of the way from each end toward the quadratic
               // control: from (0,0) with control (3,3) to (6,0) they are (2,2) and (4,2).
               float c1x = lastX + 2 * (segment[0] - lastX) / 3;
               float c1y = lastY + 2 * (segment[1] - lastY) / 3;
               float c2x = segment[2] - 
                  2 * (segment[2] - segment[0]) / 3;
               float c2y = segment[3] - 
                  2 * (segment[3] - segment[1]) / 3;

               conv.bezierTo
                  (c1x - lx, c1y - ly, c2x - lx, c2y - ly, 
                   segment[2] - lx, segment[3] - ly);

               break;               
         }

         pathIter.next();
      }

   }
   boolean printAligned
      (double x, double y, double fx, double fy, String str) {
      
      // Transform and font are set first, so canOutputString checks the string against the current
      // font.
      converter.setTransform(getTransform());
      converter.setFont(getFont());

      if (!converter.canOutputString(str))
         return false;
      
      // Unlike draw, this check also rejects quadrant rotation, and a false return means nothing
      // was output for the string here.
      if ((getTransform().getType() & 
         (AffineTransform.TYPE_GENERAL_TRANSFORM |
          AffineTransform.TYPE_GENERAL_ROTATION |
          AffineTransform.TYPE_QUADRANT_ROTATION |
          AffineTransform.TYPE_GENERAL_SCALE)) != 0)
         return false; // rotated or scaled text is not output natively
      
      converter.setColor(getColor());
           
      // fx and fy are passed through unchanged, together with the graphics and its font render
      // context.
      converter.textOut
         (this, getFontRenderContext(), str, (float)x, (float)y, 
          (float)fx, (float)fy);
      
      return true;
   }
}
