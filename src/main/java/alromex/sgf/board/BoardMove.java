package alromex.sgf.board;

/**
 * A move (B, W); the position is BoardPosition.PASS for a pass.
 */
public class BoardMove extends BoardSetup {

    private static final long serialVersionUID = 1L;

    @Override
    public int getType() {
        return TYPE_MOVE;
    }

} // end of class BoardMove
