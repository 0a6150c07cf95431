/*
 * Writes the drawing calls of PdfPathGraphics as PDF. Each drawing is one page of the drawing's
 * size in points; the page is flipped so that y grows downwards as in Java2D. The converter keeps
 * the transform, clip, colour, line width, fill mode and font between calls, and every primitive
 * is written inside its own save/restore with that state. Texts use the standard PDF fonts
 * (Helvetica, Times, Courier) for the logical Java fonts.
 */
package alromex.export.pdf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;

import org.apache.fontbox.afm.CharMetric;
import org.apache.fontbox.afm.FontMetrics;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName;
import org.apache.pdfbox.util.Matrix;

/**
 * The PDF writer of the PDF media.
 */
public class PdfExportConvert {
   /** Standard fonts by family, each in plain, bold, italic and bold italic. */
   private static final FontName[][] FONTS = {
      { FontName.HELVETICA, FontName.HELVETICA_BOLD, FontName.HELVETICA_OBLIQUE,
        FontName.HELVETICA_BOLD_OBLIQUE },
      { FontName.TIMES_ROMAN, FontName.TIMES_BOLD, FontName.TIMES_ITALIC,
        FontName.TIMES_BOLD_ITALIC },
      { FontName.COURIER, FontName.COURIER_BOLD, FontName.COURIER_OBLIQUE,
        FontName.COURIER_BOLD_OBLIQUE } };

   private OutputStream out;
   private PDDocument doc;
   private PDPageContentStream cs;
   private HashMap<FontName, PDType1Font> fonts = new HashMap<FontName, PDType1Font>();

   private AffineTransform transform = new AffineTransform();
   private Shape clip;
   private Color color = Color.black;
   private float lineWidth = 1;
   private int fillMode = 2;
   private Font font;
   private PDType1Font pdFont;

   /** Origin of the current path and the pen position relative to it. */
   private float pathX, pathY, penX, penY, startX, startY;
   /** Whether the current path is written (false for an invisible colour). */
   private boolean pathVisible;

   /**
    * Creates the converter.
    * @param kind   kind of output, 1 for a vector drawing
    * @param format 1 when the drawing is written inside an office document, 0 for a plain PDF
    * @param out    stream that receives the PDF file
    */
   public PdfExportConvert(int kind, int format, OutputStream out) {
      this.out = out;
   }

   /** Starts a PDF file holding one drawing of the given size in points. */
   public void startDrawing(double w, double h, PdfMediaConfiguration conf) {
      doc = null;
      startEmbedDrawing(w, h, conf);
   }

   /** Ends the drawing and writes the PDF file to the stream. */
   public void endDrawing() {
      endEmbedDrawing();
      try {
         doc.save(out);
         doc.close();
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   /** Starts a drawing as a new page of the current document. */
   public void startEmbedDrawing(double w, double h, PdfMediaConfiguration conf) {
      try {
         if (doc == null)
            doc = new PDDocument();
         PDPage page = new PDPage(new PDRectangle((float)w, (float)h));
         doc.addPage(page);
         cs = new PDPageContentStream(doc, page);
         cs.transform(new Matrix(1, 0, 0, -1, 0, (float)h));
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   /** Ends the page of the drawing; the document stays open. */
   public void endEmbedDrawing() {
      try {
         cs.close();
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public void setTransform(AffineTransform t) {
      transform = t;
   }

   /** Sets the clip in the user space of the transform set with it, null for none. */
   public void setClip(Shape s) {
      clip = s;
   }

   /** Sets the colour of the following primitives; null draws nothing. */
   public void setColor(Color c) {
      color = c;
   }

   public void setLineWidth(float w) {
      lineWidth = w;
   }

   /** Sets the fill rule of paths: 1 even-odd, 2 non-zero. */
   public void setFillMode(int mode) {
      fillMode = mode;
   }

   /** Sets the font of texts; the logical and common families map to the standard fonts. */
   public void setFont(Font f) {
      font = f;
      String n = (f.getName() + " " + f.getFamily()).toLowerCase();
      int fam;
      if (n.contains("mono") || n.contains("courier") || n.contains("dialoginput"))
         fam = 2;
      else if (n.contains("sans") || n.contains("dialog") || n.contains("helvetica")
            || n.contains("arial"))
         fam = 0;
      else if (n.contains("serif") || n.contains("times"))
         fam = 1;
      else {
         pdFont = null;
         return;
      }
      FontName name = FONTS[fam][f.getStyle() & 3];
      pdFont = fonts.get(name);
      if (pdFont == null) {
         pdFont = new PDType1Font(name);
         fonts.put(name, pdFont);
      }
   }

   /** Starts a primitive: saves the state and applies transform, clip and colour. */
   private boolean begin() throws IOException {
      if (color == null)
         return false;
      cs.saveGraphicsState();
      cs.transform(new Matrix(transform));
      if (clip != null) {
         PathIterator pi = clip.getPathIterator(null);
         appendPath(pi);
         if (pi.getWindingRule() == PathIterator.WIND_EVEN_ODD)
            cs.clipEvenOdd();
         else
            cs.clip();
      }
      cs.setStrokingColor(color);
      cs.setNonStrokingColor(color);
      cs.setLineWidth(lineWidth);
      return true;
   }

   private void appendPath(PathIterator pi) throws IOException {
      float[] c = new float[6];
      float x = 0, y = 0;
      for (; !pi.isDone(); pi.next()) {
         switch (pi.currentSegment(c)) {
            case PathIterator.SEG_MOVETO:
               cs.moveTo(x = c[0], y = c[1]);
               break;
            case PathIterator.SEG_LINETO:
               cs.lineTo(x = c[0], y = c[1]);
               break;
            case PathIterator.SEG_QUADTO:
               cs.curveTo(x + 2 * (c[0] - x) / 3, y + 2 * (c[1] - y) / 3,
                  c[2] + 2 * (c[0] - c[2]) / 3, c[3] + 2 * (c[1] - c[3]) / 3,
                  x = c[2], y = c[3]);
               break;
            case PathIterator.SEG_CUBICTO:
               cs.curveTo(c[0], c[1], c[2], c[3], x = c[4], y = c[5]);
               break;
            case PathIterator.SEG_CLOSE:
               cs.closePath();
               break;
         }
      }
   }

   /** Draws a line with the current line width. */
   public void line(float x1, float y1, float x2, float y2) {
      try {
         if (begin()) {
            cs.moveTo(x1, y1);
            cs.lineTo(x2, y2);
            cs.stroke();
            cs.restoreGraphicsState();
         }
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   /** Draws or fills a circle, made of four Bezier curves. */
   public void circle(float cx, float cy, float r, boolean fill) {
      float k = 0.5522848f * r;
      try {
         if (begin()) {
            cs.moveTo(cx + r, cy);
            cs.curveTo(cx + r, cy + k, cx + k, cy + r, cx, cy + r);
            cs.curveTo(cx - k, cy + r, cx - r, cy + k, cx - r, cy);
            cs.curveTo(cx - r, cy - k, cx - k, cy - r, cx, cy - r);
            cs.curveTo(cx + k, cy - r, cx + r, cy - k, cx + r, cy);
            cs.closePath();
            if (fill)
               cs.fill();
            else
               cs.stroke();
            cs.restoreGraphicsState();
         }
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   /** Starts a path; the coordinates of the following path calls are relative to bounds. */
   public void beginPath(Rectangle2D bounds) {
      pathX = (float)bounds.getX();
      pathY = (float)bounds.getY();
      penX = penY = startX = startY = 0;
      try {
         pathVisible = begin();
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public void moveTo(float x, float y) {
      startX = penX = x;
      startY = penY = y;
      try {
         if (pathVisible)
            cs.moveTo(pathX + x, pathY + y);
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public void lineTo(float x, float y) {
      penX = x;
      penY = y;
      try {
         if (pathVisible)
            cs.lineTo(pathX + x, pathY + y);
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public void bezierTo(float x1, float y1, float x2, float y2, float x3, float y3) {
      penX = x3;
      penY = y3;
      try {
         if (pathVisible)
            cs.curveTo(pathX + x1, pathY + y1, pathX + x2, pathY + y2, pathX + x3, pathY + y3);
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public void closeSubpath() {
      penX = startX;
      penY = startY;
      try {
         if (pathVisible)
            cs.closePath();
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   /** Fills the current path with the fill mode. */
   public void fillPath() {
      try {
         if (pathVisible) {
            if (fillMode == 1)
               cs.fillEvenOdd();
            else
               cs.fill();
            cs.restoreGraphicsState();
         }
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
      pathVisible = false;
   }

   /** Returns the pen position relative to the origin of the current path. */
   public float getPenX() {
      return penX;
   }

   public float getPenY() {
      return penY;
   }

   /** Returns whether the string can be written in a standard font for the current font. */
   public boolean canOutputString(String str) {
      if (pdFont == null)
         return false;
      try {
         pdFont.encode(str);
         return true;
      }
      catch (IllegalArgumentException e) {
         return false;
      }
      catch (IOException e) {
         return false;
      }
   }

   /**
    * Writes a text in the current font at (x, y). fx and fy are the fractions of the text's
    * width and height that lie left of and above the point; -1 puts the start of the baseline
    * there. The compression of the font is kept.
    */
   public void textOut(Graphics2D g, FontRenderContext frc, String str, float x, float y,
         float fx, float fy) {
      // text space: 1/1000 units, y up; user space: the font's size and transform, y down
      AffineTransform ft = font.getTransform();
      ft.scale(font.getSize2D(), -font.getSize2D());
      try {
         if (fx >= 0 || fy >= 0) {
            Rectangle2D b = ft.createTransformedShape(glyphBounds(str)).getBounds2D();
            if (fx >= 0)
               x -= b.getX() + fx * b.getWidth();
            if (fy >= 0)
               y -= b.getY() + fy * b.getHeight();
         }
         if (!begin())
            return;
         AffineTransform tm = AffineTransform.getTranslateInstance(x, y);
         tm.concatenate(ft);
         cs.beginText();
         cs.setFont(pdFont, 1);
         cs.setTextMatrix(new Matrix(tm));
         cs.showText(str);
         cs.endText();
         cs.restoreGraphicsState();
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   /** Returns the union of the glyph boxes of the string in text space units. */
   private Rectangle2D glyphBounds(String str) throws IOException {
      FontMetrics afm = Standard14Fonts.getAFM(pdFont.getName());
      Rectangle2D r = new Rectangle2D.Float();
      float adv = 0;
      for (byte code : pdFont.encode(str)) {
         String name = pdFont.codeToName(code & 0xff);
         for (CharMetric m : afm.getCharMetrics()) {
            BoundingBox bb = m.getBoundingBox();
            if (m.getName().equals(name) && bb.getWidth() > 0) {
               Rectangle2D gb = new Rectangle2D.Float(adv + bb.getLowerLeftX(),
                  bb.getLowerLeftY(), bb.getWidth(), bb.getHeight());
               if (r.isEmpty())
                  r = gb;
               else
                  r.add(gb);
            }
         }
         adv += pdFont.getWidth(code & 0xff);
      }
      return new Rectangle2D.Double(r.getX() / 1000, r.getY() / 1000, r.getWidth() / 1000,
         r.getHeight() / 1000);
   }
}
