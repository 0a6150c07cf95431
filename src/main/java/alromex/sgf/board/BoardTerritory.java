package alromex.sgf.board;

import alromex.sgf.BoardObject;

/**
 * A territory point (TB colour 1, TW colour 2).
 */
public class BoardTerritory extends BoardObject {

    private static final long serialVersionUID = 1L;

    private int color;

    @Override
    public int getType() {
        return TYPE_TERRITORY;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

} // end of class BoardTerritory
