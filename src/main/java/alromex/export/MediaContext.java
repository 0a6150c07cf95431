package alromex.export;

import alromex.gui.setting.FontInfo;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.BoardItem;
import alromex.sgf.view.Diagram;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One drawing run on a media. A paint pass runs startPaint, drawing through getGraphics2D
 * and the print methods, then endPaint. BoardMetrics marks what it draws with paint phases: 16
 * background, 32 grid lines, 33 handicap points, 48 stones, 49 texts, 64 everything outside the
 * board.
 */
public abstract class MediaContext {
    private MediaConfiguration configuration;
    private OutputStream stream;

    /** Creates a context for the configuration. */
    public MediaContext(MediaConfiguration conf) {
        configuration = conf;
    }

    public MediaConfiguration getConfiguration() {
        return configuration;
    }

    /** Returns the media of this context. */
    public abstract Media getMedia();

    /** Returns the output options of the media: bit 4 stream, bit 8 text. */
    public int getOutputOptions() {
        return getMedia().getOutputOptions();
    }

    /** Sets the stream a stream media writes to. */
    public void setStream(OutputStream stream) {
        this.stream = stream;
    }

    public OutputStream getStream() {
        return stream;
    }

    /** Returns whether the media is a pixel device. */
    public boolean isRaster() {
        return configuration.isRaster();
    }

    /** Starts a drawing of the given size. */
    public abstract void startPaint(double width, double height);

    /** Returns the graphics of the current drawing. */
    public abstract Graphics2D getGraphics2D();

    /** Ends the current drawing. */
    public abstract void endPaint();

    /** Ends a drawing composed of several paints. */
    public void endComposedPaint() {
    }

    /** Frees the drawing after output. */
    public void deletePaint() {
    }

    /** Returns the text produced by a text media, null for graphic media. */
    public String outputText() {
        return null;
    }

    /** Returns whether the context knows the option. */
    public boolean supportsOption(String key) {
        return false;
    }

    /** Returns the value of an option, or null; no option is set here. */
    public Object getOption(String key) {
        return null;
    }

    /** Returns the number of output passes. */
    public int outputIterations() {
        return 1;
    }

    /** Returns the context of the current pass, or null after the last one. */
    public MediaContext getIterationContext() {
        return getOutputIteration() < outputIterations() ? this : null;
    }

    /** Returns the current output pass: the media here write in one pass. */
    public int getOutputIteration() {
        return 0;
    }

    /** Marks what is drawn next (see the class comment); the media here draw every phase alike. */
    public void setPaintPhase(int phase) {
    }

    /** Sets the font for the following texts. */
    public void setFont(FontInfo font) {
        Graphics2D g = getGraphics2D();
        if (g != null) {
            g.setFont(font.getFont());
        }
    }

    /**
     * Returns the font render context of the drawing, or of this media when no drawing has
     * started, so that a layout made before startPaint measures text as it is painted.
     */
    public FontRenderContext getFontRenderContext() {
        Graphics2D g = getGraphics2D();
        if (g != null) {
            return g.getFontRenderContext();
        }
        return new FontRenderContext(null, true, !isRaster());
    }

    /**
     * Lays out and paints a diagram, or only the given item of it, and returns the bounds of
     * the drawing.
     */
    public Rectangle2D outputBoard(Diagram diag, BoardMetrics metrics, BoardItem item) {
        metrics.setDiagram(diag);
        metrics.updateDerived(this, item != null);
        double w = metrics.getTotalX();
        double h = metrics.getTotalY();
        startPaint(w, h);
        if (item == null) {
            metrics.paintBoard(this, null, null, null, null);
        }
        else {
            metrics.paintItem(item, diag.getNumberOffset(), null, this, w / 2, h / 2);
        }
        endPaint();
        return new Rectangle2D.Double(0, 0, w, h);
    }

    /**
     * Emits a text with the media's own text output. Returns false when the media can't, and
     * the text is then drawn as glyph outlines.
     */
    protected boolean printAlignedNative(double x, double y, double fx, double fy,
            String str, double incBold) {
        return false;
    }

    /**
     * Prints a text in the current font. fx and fy are the fractions of the text's width and
     * height that lie left of and above (x, y); -1 puts the start of the baseline there.
     * incBold adds an outline of that width.
     */
    public void printAligned(double x, double y, double fx, double fy, String str,
            double incBold) {
        if ((str == null) || (str.length() == 0)
                || printAlignedNative(x, y, fx, fy, str, incBold)) {
            return;
        }
        Graphics2D g = getGraphics2D();
        GlyphVector gv = g.getFont().createGlyphVector(g.getFontRenderContext(), str);
        Rectangle2D b = gv.getVisualBounds();
        if (fx >= 0) {
            x -= b.getX() + fx * b.getWidth();
        }
        if (fy >= 0) {
            y -= b.getY() + fy * b.getHeight();
        }
        Shape s = gv.getOutline((float)x, (float)y);
        if (isRaster()) {
            g.drawGlyphVector(gv, (float)x, (float)y);
        }
        else {
            g.fill(s);
        }
        if (incBold > 0) {
            Stroke old = g.getStroke();
            g.setStroke(new BasicStroke((float)incBold));
            g.draw(s);
            g.setStroke(old);
        }
    }

    /**
     * Prints wrapped lines from the top y down; each line is aligned on x by the fraction align
     * of its width.
     */
    public void printWrapped(WrappedText text, double x, double y, float align) {
        ArrayList<String> lines = text.getLines();
        for (int ct = 0; ct < lines.size(); ct++) {
            printAligned(x, y + text.getBaseline(ct), align, -1, lines.get(ct), 0);
        }
    }

    /**
     * Marks a box that belongs to the drawing but is not painted, so media that compute their
     * bounds from the drawn content keep it.
     */
    public void printInvisibleBox(Rectangle2D rect) {
    }
}
