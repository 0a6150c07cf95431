/*
 * Drives one PDF drawing pass. startPaint sets up a PdfExportConvert and a PdfPathGraphics over
 * the output stream, callers then draw through getGraphics2D, and endPaint finishes the pass. If
 * startEmbed runs first, the converter and graphics it supplies are reused, the embed variants of
 * the start and end calls are used, and no stream of its own is created. After a non-embedded pass
 * into the default in-memory buffer, addClipboardData can publish the bytes under PdfMedia's
 * flavor.
 */
package alromex.export.pdf;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.Selection;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class PdfMediaContext extends MediaContext {
   private OutputStream out;
   private PdfExportConvert conv;
   private PdfPathGraphics g;
   /**
    * Set only by startEmbed; it switches startPaint and endPaint to the embedded drawing calls.
    */
   private boolean embed = false;
      
   PdfMediaContext(MediaConfiguration conf) {
      super(conf);
   }
   
   /** Checks whether specific option is supported
     * @param key option string
     * @return true if supported, false otherwise
      */
   public boolean supportsOption(String key) {
      // insideOOWrites is accepted here on top of whatever the base class supports; startPaint
      // reads it.
      if ("insideOOWrites".equals(key))
         return true;
      
      return super.supportsOption(key);
   }

   /** Returns the number of image data output iterations
     *  @return number of outputs
      */
   public int outputIterations() {
      return 1;
   }   
   
   /** Returns media context for current iteration or null if there are no 
      more iterations
     * @return media context for iteration
      */
   public MediaContext getIterationContext() {
      // Only iteration 0 is valid, matching outputIterations returning 1.
      if (getOutputIteration() == 0)
         return this;
      else
         return null;
   }
   
   public void setStream(OutputStream stream) {
      out = stream;
   }
   
   public Media getMedia() {
      return PdfMedia.getPdfDrawMedia();
   }

   public boolean isRaster() {
      return false;
   }   
   
   public void startPaint(double x, double y) {
      // Without a stream from setStream, output goes to an in-memory buffer with an initial
      // capacity of 50000 bytes.
      if (!embed && out == null)
         setStream(new ByteArrayOutputStream(50000));
         
      Boolean inside = (Boolean)getOption("insideOOWrites");
      
      int format = 0;
      
      // Only a Boolean true option selects format 1; a missing or false option keeps format 0.
      if (inside != null && inside.equals(Boolean.valueOf(true)))
         format = 1;
      
      if (!embed) {
         conv = new PdfExportConvert(1, format, out);

         g = new PdfPathGraphics(conv, this);
      }
      
      // In embed mode conv comes from startEmbed, so startEmbed must run before startPaint or conv
      // is null.
      if (!embed)
         conv.startDrawing
            (x, y, ((PdfMediaConfiguration)getConfiguration()));
      else
         conv.startEmbedDrawing
            (x, y, ((PdfMediaConfiguration)getConfiguration()));
   }   
      
   public Graphics2D getGraphics2D() {
      // Null until startPaint or startEmbed has set g.
      return g;
   }
   
   public void endPaint() {
      if (!embed)
         conv.endDrawing();
      else
         conv.endEmbedDrawing();
   }

   public void endComposedPaint() {   
   }

   public void addClipboardData(Selection sel) {
      // The cast requires the stream to be a ByteArrayOutputStream, as startPaint creates when no
      // stream was set; the bytes are copied and one byte is changed before they are offered.
      byte[] ooDraw = ((ByteArrayOutputStream)out).toByteArray();
      
      ooDraw[4] = 20;

      sel.addFlavor
         (PdfMedia.pdfDrawFlavor, new ByteArrayInputStream(ooDraw));
   }
         
   public void deletePaint() {   
   }
   
   void startEmbed(PdfExportConvert c, PdfPathGraphics gg) {
      conv = c;
      g = gg;
      embed = true;
   }
   
   protected boolean printAlignedNative
      (double x, double y, double fx, double fy, 
       String str, double incBold) {
       
      // incBold is not passed on; the result is false whenever the graphics cannot emit the string
      // natively.
      return g.printAligned(x, y, fx, fy, str);
   }

   public void printInvisibleBox(Rectangle2D rect) {
      // The rectangle is filled with a null colour.
      g.fill(rect, null);
   }
}
