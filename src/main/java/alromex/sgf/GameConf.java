package alromex.sgf;

import java.io.Serializable;

/**
 * Configuration of a game from its root properties: board size (SZ),
 * variation style (ST), character set (CA) and file format (FF).
 */
public class GameConf implements Serializable {

    private static final long serialVersionUID = 1L;

    private int xSize = 19;
    private int ySize = 19;
    private int variationStyle = 0;
    private String charset;

    /**
     * A 19x19 board.
     */
    public GameConf() {
    }

    /**
     * A board of a size.
     */
    public GameConf(int xSize, int ySize) {
        setSize(xSize, ySize);
    }

    public int getXSize() {
        return xSize;
    }

    public int getYSize() {
        return ySize;
    }

    public void setSize(int x, int y) {
        xSize = x;
        ySize = y;
    }

    /**
     * SGF variation style (ST): bit 1 set = variations shown as siblings of
     * the current node.
     */
    public int getVariationStyle() {
        return variationStyle;
    }

    public void setVariationStyle(int style) {
        variationStyle = style;
    }

    /**
     * Character set of the file (CA), null if not given.
     */
    public String getCharset() {
        return charset;
    }

    public void setCharset(String cs) {
        charset = cs;
    }

} // end of class GameConf
