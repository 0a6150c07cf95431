package alromex.export.ps;

import alromex.export.util.PathGraphics;

import java.awt.Color;
import java.awt.geom.PathIterator;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Graphics that writes its paths as PostScript path operators of an EPS file. The page is
 * flipped so that y grows downwards as in Java2D.
 */
class PSGraphics extends PathGraphics {
   private PrintWriter out;
   /** The clip path with its clip operator, null for none. */
   private String clipPath;

   /** Writes the EPS header of a drawing of the size in points. */
   PSGraphics(OutputStream stream, double w, double h) {
      out = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.US_ASCII));
      out.print("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 " + (int)Math.ceil(w) + " "
         + (int)Math.ceil(h) + "\n%%HiResBoundingBox: 0 0 " + num(w) + " " + num(h)
         + "\n%%LanguageLevel: 2\n%%EndComments\ngsave\n0 " + num(h) + " translate 1 -1 scale\n");
   }

   /** Writes the end of the file and flushes the stream. */
   void endPage() {
      out.print("grestore\nshowpage\n%%EOF\n");
      out.flush();
   }

   protected void deviceFill(PathIterator pathIter, Color color) {
      if (color == null)
         return;
      float[] c = color.getRGBColorComponents(null);
      if (clipPath != null)
         out.print("gsave\n" + clipPath);
      out.print(num(c[0]) + " " + num(c[1]) + " " + num(c[2]) + " setrgbcolor\n"
         + path(pathIter)
         + (pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eofill\n" : "fill\n"));
      if (clipPath != null)
         out.print("grestore\n");
   }

   protected void deviceClip(PathIterator pathIter) {
      if (pathIter == null)
         clipPath = null;
      else
         clipPath = path(pathIter)
            + (pathIter.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eoclip" : "clip")
            + " newpath\n";
   }

   private static String path(PathIterator pi) {
      StringBuilder b = new StringBuilder("newpath\n");
      float[] c = new float[6];
      float x = 0, y = 0;
      for (; !pi.isDone(); pi.next()) {
         switch (pi.currentSegment(c)) {
            case PathIterator.SEG_MOVETO:
               b.append(num(x = c[0]) + " " + num(y = c[1]) + " moveto\n");
               break;
            case PathIterator.SEG_LINETO:
               b.append(num(x = c[0]) + " " + num(y = c[1]) + " lineto\n");
               break;
            case PathIterator.SEG_QUADTO:
               // the cubic controls lie two thirds of the way towards the quadratic one
               b.append(num(x + 2 * (c[0] - x) / 3) + " " + num(y + 2 * (c[1] - y) / 3) + " "
                  + num(c[2] + 2 * (c[0] - c[2]) / 3) + " " + num(c[3] + 2 * (c[1] - c[3]) / 3)
                  + " " + num(x = c[2]) + " " + num(y = c[3]) + " curveto\n");
               break;
            case PathIterator.SEG_CUBICTO:
               b.append(num(c[0]) + " " + num(c[1]) + " " + num(c[2]) + " " + num(c[3]) + " "
                  + num(x = c[4]) + " " + num(y = c[5]) + " curveto\n");
               break;
            case PathIterator.SEG_CLOSE:
               b.append("closepath\n");
               break;
         }
      }
      return b.toString();
   }

   /** Returns the number rounded to thousandths, without a fraction when whole. */
   private static String num(double v) {
      double r = Math.round(v * 1000) / 1000.0;
      return r == (long)r ? Long.toString((long)r) : Double.toString(r);
   }
}
