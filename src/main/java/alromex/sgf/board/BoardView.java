package alromex.sgf.board;

import alromex.sgf.BoardObject;

/**
 * A point shown in a figure (VW).
 */
public class BoardView extends BoardObject {

    private static final long serialVersionUID = 1L;

    @Override
    public int getType() {
        return TYPE_VIEW;
    }

} // end of class BoardView
