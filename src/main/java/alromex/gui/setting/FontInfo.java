package alromex.gui.setting;

import java.awt.Font;
import java.awt.geom.AffineTransform;

/**
 * A font of the typography. The size of a setting is relative to the size it is derived to;
 * the compression narrows the glyphs horizontally.
 */
public class FontInfo {
    private String family;
    private int style;
    private double size;
    private double compression;
    private Font font;

    /**
     * Creates the font info.
     * @param family Font family name.
     * @param style Font style (Font.PLAIN, Font.BOLD, ...).
     * @param size Size, relative for a setting.
     * @param compression Horizontal scale of the glyphs, 1.0 for none.
     */
    public FontInfo(String family, int style, double size, double compression) {
        this.family = family;
        this.style = style;
        this.size = size;
        this.compression = compression;
    }

    /** Returns this font scaled by size, with the same compression. */
    public FontInfo derive(double size) {
        return derive(size, compression);
    }

    /** Returns this font scaled by size, with the given compression. */
    public FontInfo derive(double size, double compression) {
        return new FontInfo(family, style, this.size * size, compression);
    }

    /** Returns the font at this size, with the compression applied as a horizontal scale. */
    public Font getFont() {
        if (font == null) {
            font = new Font(family, style, 1).deriveFont((float)size);
            if (compression != 1.0) {
                font = font.deriveFont(AffineTransform.getScaleInstance(compression, 1.0));
            }
        }
        return font;
    }

    public double getCompression() {
        return compression;
    }

    /** Returns the stored form read by {@link #valueOf(String)}. */
    public String toString() {
        return style + "," + size + "," + compression + "," + family;
    }

    /** Reads the stored form of {@link #toString()}. */
    public static FontInfo valueOf(String s) {
        String[] p = s.split(",", 4);
        return new FontInfo(p[3], Integer.parseInt(p[0]), Double.parseDouble(p[1]),
                Double.parseDouble(p[2]));
    }
}
