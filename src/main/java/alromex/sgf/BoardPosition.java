package alromex.sgf;

import java.io.Serializable;

/**
 * A point of the board (0-based x from the left, y from the top) or a
 * pass.
 */
public class BoardPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The pass move. */
    public static final BoardPosition PASS = new BoardPosition(-1, -1);

    private final int x;
    private final int y;

    public BoardPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The position of a point.
     */
    public static BoardPosition getPosition(int x, int y) {
        return new BoardPosition(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isPass() {
        return x < 0 || y < 0;
    }

    /**
     * True for a point on the board.
     */
    public boolean isBoard() {
        return !isPass();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BoardPosition))
            return false;
        BoardPosition p = (BoardPosition) o;
        return p.x == x && p.y == y;
    }

    @Override
    public int hashCode() {
        return x * 64 + y;
    }

    @Override
    public String toString() {
        return isPass() ? "pass" : "(" + x + "," + y + ")";
    }

} // end of class BoardPosition
