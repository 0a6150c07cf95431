package alromex.gui.setting;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Stroke;

/**
 * Typography of the board area: margins, fonts of labels and move numbers and the line widths.
 */
public class TypoBoardSettings extends SettingSet {
    /**
     * Line widths of the board in units of the media (points or pixels).
     */
    public static class Metrics {
        /** Width of the outline of a white stone; a black stone is as large with it. */
        public double whiteWidth;
        /** Diameter of a handicap point. */
        public double hcWidth;
        /** Line width of the symbols. */
        public double symbolWidth;
        public Stroke borderStroke;
        public Stroke lineStroke;
        public Stroke whiteStroke;
        public Stroke symbolStroke;

        Metrics(float line, float border, float white, float symbol, double hc) {
            whiteWidth = white;
            hcWidth = hc;
            symbolWidth = symbol;
            borderStroke = new BasicStroke(border);
            lineStroke = new BasicStroke(line);
            whiteStroke = new BasicStroke(white);
            symbolStroke = new BasicStroke(symbol);
        }
    }

    private static final Metrics VECTOR = new Metrics(0.5f, 1.0f, 0.5f, 0.8f, 2.5);
    private static final Metrics BITMAP = new Metrics(1.0f, 2.0f, 1.0f, 1.5f, 6.0);

    /** Creates the settings with their defaults. */
    public TypoBoardSettings() {
        addSetting("COLOR_MARGIN", 0.3);
        addSetting("BW_MARGIN", 0.1);
        addSetting("LABEL_FONT", new FontInfo("SansSerif", Font.PLAIN, 0.75, 1.0));
        addSetting("MOVE_FONT_1", new FontInfo("SansSerif", Font.PLAIN, 0.75, 1.0));
        addSetting("MOVE_FONT_2", new FontInfo("SansSerif", Font.PLAIN, 0.7, 0.9));
        addSetting("MOVE_FONT_3", new FontInfo("SansSerif", Font.PLAIN, 0.6, 0.85));
        addSetting("MOVE_FONT_4", new FontInfo("SansSerif", Font.PLAIN, 0.6, 0.85));
        addSetting("GROW_BLACK", 0.2);
        addSetting("WHITE_CIRCLE", Boolean.TRUE);
    }

    /** Returns the margin around the grid of a colored board, as a factor of the cell. */
    public double getColorBoardMargin() {
        return getDouble("COLOR_MARGIN");
    }

    /** Returns the margin around the grid of a black and white board, as a factor of the cell. */
    public double getBWBoardMargin() {
        return getDouble("BW_MARGIN");
    }

    public FontInfo getLabelFont() {
        return (FontInfo)getSettingValue("LABEL_FONT");
    }

    /** Returns the fonts of move numbers below 10, below 100, below 200 and above. */
    public FontInfo[] getMoveFonts() {
        return new FontInfo[] { (FontInfo)getSettingValue("MOVE_FONT_1"),
                (FontInfo)getSettingValue("MOVE_FONT_2"), (FontInfo)getSettingValue("MOVE_FONT_3"),
                (FontInfo)getSettingValue("MOVE_FONT_4") };
    }

    public Metrics getVectorMetrics() {
        return VECTOR;
    }

    public Metrics getBitmapMetrics() {
        return BITMAP;
    }

    /** Returns the extra boldness of numbers on black stones. */
    public double getGrowBlack() {
        return getDouble("GROW_BLACK");
    }

    /** Returns whether white stones get a dark outline on a colored board. */
    public boolean getWhiteMoveCircle() {
        return isSet("WHITE_CIRCLE");
    }
}
