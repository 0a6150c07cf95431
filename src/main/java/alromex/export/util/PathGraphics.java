/*
 * A Graphics2D for vector media. It keeps the drawing state (transform, clip, colour, font,
 * stroke) and turns every drawing call into filled paths: outlines are stroked into shapes and
 * texts into glyph outlines. A subclass writes the paths to its device through deviceFill and
 * deviceClip, and may take over shapes or texts it can write natively.
 */
package alromex.export.util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics that reduces all drawing to device paths. Images are not part of vector output and
 * are skipped.
 */
public abstract class PathGraphics extends Graphics2D implements Cloneable {
   /** Font render context of a vector device: no device transform, fractional metrics. */
   protected static final FontRenderContext neutralVectorFRC =
      new FontRenderContext(null, true, true);

   /** Font render context used for texts and glyph outlines. */
   protected FontRenderContext fontContext = neutralVectorFRC;

   /**
    * Maps user space to device space. Every shape is passed through it on its way to deviceFill,
    * and clips are stored already mapped by it.
    */
   private AffineTransform transform = new AffineTransform();
   /** Clip in device space, null for none. */
   private Shape clip;
   /**
    * setColor changes color and paint together, but fills only ever use color. A non-colour paint
    * is kept for getPaint and never drawn.
    */
   private Color color = Color.black;
   private Paint paint = Color.black;
   private Color background = Color.white;
   private Font font = new Font("SansSerif", Font.PLAIN, 12);
   private Stroke stroke = new BasicStroke();
   private Composite composite = AlphaComposite.SrcOver;
   /**
    * Only the hint getters and setters use these; the drawing code here never reads them.
    */
   private RenderingHints hints = new RenderingHints(null);

   /** Fills a path given in device space; a null colour fills nothing. */
   protected abstract void deviceFill(PathIterator pathIter, Color color);

   /** Sets the device clip to a path in device space, or removes it for null. */
   protected abstract void deviceClip(PathIterator pathIter);

   /** Fills a shape with the given colour instead of the current one. */
   public void fill(Shape s, Color c) {
      // The iterator applies the transform, so the subclass receives device coordinates. Clipping
      // is not applied here; it reaches the device separately through deviceClip.
      deviceFill(s.getPathIterator(transform), c);
   }

   public void fill(Shape s) {
      fill(s, getColor());
   }

   /** Strokes the shape with the current stroke and fills the outline. */
   public void draw(Shape s) {
      // The outline is stroked in user space before the transform. A stroke of width 1 under
      // scale(2, 2) therefore fills a band 2 units wide on the device.
      fill(stroke.createStrokedShape(s));
   }

   public void drawString(String str, float x, float y) {
      // The glyphs are laid out with fontContext and no transform. Their outline then goes through
      // fill, which maps it to the device like any other shape.
      drawGlyphVector(font.createGlyphVector(fontContext, str), x, y);
   }

   public void drawString(String str, int x, int y) {
      drawString(str, (float)x, (float)y);
   }

   public void drawString(AttributedCharacterIterator iterator, float x, float y) {
      // TextLayout draws back into this graphics, so styled text also ends up as filled glyph
      // outlines.
      new TextLayout(iterator, fontContext).draw(this, x, y);
   }

   public void drawString(AttributedCharacterIterator iterator, int x, int y) {
      drawString(iterator, (float)x, (float)y);
   }

   public void drawGlyphVector(GlyphVector g, float x, float y) {
      // The outline is placed with its baseline origin at (x, y) in user space.
      fill(g.getOutline(x, y));
   }

   public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
      if (onStroke)
         s = stroke.createStrokedShape(s);
      // The test runs in device space: the shape is transformed, but rect is used as given.
      return transform.createTransformedShape(s).intersects(rect);
   }

   /** A vector device has no screen configuration. */
   public GraphicsConfiguration getDeviceConfiguration() {
      return null;
   }

   public FontRenderContext getFontRenderContext() {
      return fontContext;
   }

   // state

   public Graphics create() {
      // The shallow clone shares the clip, colours, font and stroke. That is enough here because
      // these are only ever replaced, never changed. Subclass fields are copied shallowly too, so
      // both graphics write to the same device.
      try {
         PathGraphics g = (PathGraphics)super.clone();
         // The transform and hints are changed in place, so each copy needs its own to keep its
         // changes from reaching the other.
         g.transform = new AffineTransform(transform);
         g.hints = (RenderingHints)hints.clone();
         return g;
      }
      catch (CloneNotSupportedException e) {
         throw new InternalError(e.toString());
      }
   }

   /**
    * There is nothing to release; the device output belongs to the subclass.
    */
   public void dispose() {
   }

   public Color getColor() {
      return color;
   }

   public void setColor(Color c) {
      // A null colour is ignored and the previous colour stays.
      if (c != null) {
         color = c;
         paint = c;
      }
   }

   public Paint getPaint() {
      return paint;
   }

   /** Only colours are painted; another paint keeps the current colour. */
   public void setPaint(Paint p) {
      if (p instanceof Color)
         setColor((Color)p);
      else if (p != null)
         paint = p;
   }

   public void setPaintMode() {
   }

   /**
    * XOR mode is not supported; drawing always paints over.
    */
   public void setXORMode(Color c) {
   }

   public Composite getComposite() {
      return composite;
   }

   public void setComposite(Composite comp) {
      // Stored for getComposite only; fills ignore it.
      composite = comp;
   }

   public Color getBackground() {
      return background;
   }

   public void setBackground(Color c) {
      background = c;
   }

   public Stroke getStroke() {
      return stroke;
   }

   public void setStroke(Stroke s) {
      stroke = s;
   }

   public Font getFont() {
      return font;
   }

   public void setFont(Font f) {
      // A null font is ignored.
      if (f != null)
         font = f;
   }

   public FontMetrics getFontMetrics(Font f) {
      // The metrics come from a throwaway 1x1 image graphics with fractional metrics on. This
      // matches the fractional metrics of fontContext, so measured widths agree with the outlines
      // drawn.
      Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
         RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      FontMetrics fm = g.getFontMetrics(f);
      g.dispose();
      return fm;
   }

   public Object getRenderingHint(RenderingHints.Key key) {
      return hints.get(key);
   }

   public void setRenderingHint(RenderingHints.Key key, Object value) {
      hints.put(key, value);
   }

   public void setRenderingHints(Map<?, ?> m) {
      // Replaces all hints, whereas addRenderingHints merges into the existing ones.
      hints.clear();
      hints.putAll(m);
   }

   public void addRenderingHints(Map<?, ?> m) {
      hints.putAll(m);
   }

   public RenderingHints getRenderingHints() {
      return (RenderingHints)hints.clone();
   }

   // transform

   public AffineTransform getTransform() {
      // A copy, so callers can't change the transform behind this graphics.
      return new AffineTransform(transform);
   }

   public void setTransform(AffineTransform tx) {
      transform = new AffineTransform(tx);
   }

   public void transform(AffineTransform tx) {
      // The given transform is applied to user coordinates before the current one.
      transform.concatenate(tx);
   }

   public void translate(int x, int y) {
      transform.translate(x, y);
   }

   public void translate(double tx, double ty) {
      transform.translate(tx, ty);
   }

   public void rotate(double theta) {
      transform.rotate(theta);
   }

   public void rotate(double theta, double x, double y) {
      transform.rotate(theta, x, y);
   }

   public void scale(double sx, double sy) {
      transform.scale(sx, sy);
   }

   public void shear(double shx, double shy) {
      transform.shear(shx, shy);
   }

   // clip

   /** Returns the clip in the current user space, null for none. */
   public Shape getClip() {
      if (clip == null)
         return null;
      try {
         // The clip is kept in device space, so it is mapped back through the current transform.
         // After translate(10, 0), a device clip starting at x = 0 reads as starting at x = -10.
         return transform.createInverse().createTransformedShape(clip);
      }
      catch (NoninvertibleTransformException e) {
         // A transform that can't be inverted, such as scale(0, 0), reports no clip.
         return null;
      }
   }

   public Rectangle getClipBounds() {
      Shape s = getClip();
      return s == null ? null : s.getBounds();
   }

   public void setClip(Shape s) {
      // The shape is mapped with the transform in effect now. Later transform changes don't move
      // the clip.
      clip = s == null ? null : transform.createTransformedShape(s);
      deviceClip(clip == null ? null : clip.getPathIterator(null));
   }

   public void setClip(int x, int y, int width, int height) {
      setClip(new Rectangle(x, y, width, height));
   }

   public void clip(Shape s) {
      // With no clip yet, the intersection is simply the new shape.
      if (clip == null) {
         setClip(s);
         return;
      }
      // The intersection is computed in device space. A device clip from 0 to 100 and a shape from
      // 50 to 150 leave 50 to 100.
      Area a = new Area(clip);
      a.intersect(new Area(transform.createTransformedShape(s)));
      clip = a;
      deviceClip(clip.getPathIterator(null));
   }

   public void clipRect(int x, int y, int width, int height) {
      clip(new Rectangle(x, y, width, height));
   }

   // shapes

   public void drawLine(int x1, int y1, int x2, int y2) {
      draw(new Line2D.Float(x1, y1, x2, y2));
   }

   public void fillRect(int x, int y, int width, int height) {
      fill(new Rectangle(x, y, width, height));
   }

   public void clearRect(int x, int y, int width, int height) {
      // Clearing paints the background colour as an ordinary fill rather than erasing.
      fill(new Rectangle(x, y, width, height), background);
   }

   public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
   }

   public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
   }

   public void drawOval(int x, int y, int width, int height) {
      draw(new Ellipse2D.Float(x, y, width, height));
   }

   public void fillOval(int x, int y, int width, int height) {
      fill(new Ellipse2D.Float(x, y, width, height));
   }

   public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      // An open arc, so only the curve is stroked.
      draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
   }

   public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      // A pie arc, so the filled region includes the wedge to the centre.
      fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
   }

   public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
      // Fewer than two points make no segment, so nothing is drawn.
      if (nPoints < 2)
         return;
      Path2D.Float p = new Path2D.Float();
      p.moveTo(xPoints[0], yPoints[0]);
      for (int i = 1; i < nPoints; i++)
         p.lineTo(xPoints[i], yPoints[i]);
      // The path is left open, so the last point is not joined to the first, unlike drawPolygon.
      draw(p);
   }

   public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
      draw(new Polygon(xPoints, yPoints, nPoints));
   }

   public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
      fill(new Polygon(xPoints, yPoints, nPoints));
   }

   /** Pixels can't be copied on a vector device. */
   public void copyArea(int x, int y, int width, int height, int dx, int dy) {
   }

   // images: skipped on vector output

   public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
      // Returning true reports the image as complete, so no observer waits for a repaint that
      // never comes.
      return true;
   }

   public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
   }

   public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
   }

   public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
   }

   public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
      // All the int overloads lead to the transform overload, which draws nothing. Sizes,
      // background colours and source rectangles are therefore ignored.
      return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
   }

   public boolean drawImage(Image img, int x, int y, int width, int height,
         ImageObserver observer) {
      return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
   }

   public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
      return drawImage(img, x, y, observer);
   }

   public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
         ImageObserver observer) {
      return drawImage(img, x, y, observer);
   }

   public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
         int sx2, int sy2, ImageObserver observer) {
      return drawImage(img, dx1, dy1, observer);
   }

   public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
         int sx2, int sy2, Color bgcolor, ImageObserver observer) {
      return drawImage(img, dx1, dy1, observer);
   }
}
