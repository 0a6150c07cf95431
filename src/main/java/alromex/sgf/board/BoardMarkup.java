package alromex.sgf.board;

import alromex.sgf.BoardObject;

/**
 * A symbol on a point: 1 cross (MA), 2 circle (CR), 3 triangle (TR), 4
 * square (SQ), 5 selected (SL), 6 mark: a cross on an empty point, a
 * triangle on a stone (M of FF[3]).
 */
public class BoardMarkup extends BoardObject {

    private static final long serialVersionUID = 1L;

    private int symbol;

    @Override
    public int getType() {
        return TYPE_MARKUP;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

} // end of class BoardMarkup
