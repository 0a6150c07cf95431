package alromex.export;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;

/**
 * A text broken into lines at word boundaries so that each line fits a width. Line heights come
 * from the font's line metrics; the top margin, extra line spacing and bottom margin are factors
 * of the line height and are part of getHeight.
 */
public class WrappedText {
    private ArrayList<String> lines = new ArrayList<String>();
    private double lineHeight;
    private double ascent;
    private double topMargin;
    private double extraSpacing;
    private double bottomMargin;

    /**
     * Breaks the text for the given font and width. Explicit line breaks are kept; a word wider
     * than the width gets a line of its own.
     */
    public WrappedText(FontRenderContext frc, String text, Font font, double width) {
        lineHeight = font.getLineMetrics(text, frc).getHeight();
        ascent = font.getLineMetrics(text, frc).getAscent();
        String[] paragraphs = text.split("\n");
        for (int cp = 0; cp < paragraphs.length; cp++) {
            String[] words = paragraphs[cp].trim().split("\\s+");
            String line = "";
            for (int cw = 0; cw < words.length; cw++) {
                String next = line.length() == 0 ? words[cw] : line + " " + words[cw];
                if ((line.length() > 0)
                        && (font.getStringBounds(next, frc).getWidth() > width)) {
                    lines.add(line);
                    next = words[cw];
                }
                line = next;
            }
            lines.add(line);
        }
    }

    /** Sets the margins and the extra spacing between lines, as factors of the line height. */
    public void setLineSpacing(double top, double extra, double bottom) {
        topMargin = top;
        extraSpacing = extra;
        bottomMargin = bottom;
    }

    /** Returns the total height including the margins. */
    public double getHeight() {
        int n = lines.size();
        return lineHeight * (topMargin + n + extraSpacing * Math.max(0, n - 1) + bottomMargin);
    }

    /** Returns the lines. */
    public ArrayList<String> getLines() {
        return lines;
    }

    /** Returns the baseline of a line, measured from the top of the text block. */
    public double getBaseline(int line) {
        return lineHeight * (topMargin + line * (1 + extraSpacing)) + ascent;
    }
}
