package alromex.sgf.board;

import alromex.sgf.BoardObject;

/**
 * A stone put on the board (AB, AW), or a point emptied (AE, colour 0).
 */
public class BoardSetup extends BoardObject {

    private static final long serialVersionUID = 1L;

    private int color;
    private int cachedNumber;

    @Override
    public int getType() {
        return TYPE_SETUP;
    }

    /**
     * Colour: 0 empty, 1 black, 2 white.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Move number set while a diagram is built, 0 for setup stones.
     */
    public int getCachedNumber() {
        return cachedNumber;
    }

    public void setCachedNumber(int nro) {
        cachedNumber = nro;
    }

} // end of class BoardSetup
