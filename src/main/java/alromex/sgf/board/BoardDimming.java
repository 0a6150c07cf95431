package alromex.sgf.board;

import alromex.sgf.BoardObject;

/**
 * A dimmed point (DD).
 */
public class BoardDimming extends BoardObject {

    private static final long serialVersionUID = 1L;

    @Override
    public int getType() {
        return TYPE_DIMMING;
    }

} // end of class BoardDimming
