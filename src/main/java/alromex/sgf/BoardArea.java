package alromex.sgf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A rectangle of board points, bounds inclusive.
 */
public class BoardArea implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int lowX;
    protected int lowY;
    protected int highX;
    protected int highY;

    protected BoardArea(int lowX, int lowY, int highX, int highY) {
        this.lowX = Math.min(lowX, highX);
        this.lowY = Math.min(lowY, highY);
        this.highX = Math.max(lowX, highX);
        this.highY = Math.max(lowY, highY);
    }

    /**
     * The rectangle between two corners.
     */
    public static BoardArea getArea(int x1, int y1, int x2, int y2) {
        return new BoardArea(x1, y1, x2, y2);
    }

    public int getLowX() {
        return lowX;
    }

    public int getLowY() {
        return lowY;
    }

    public int getHighX() {
        return highX;
    }

    public int getHighY() {
        return highY;
    }

    /**
     * The points of the area, row by row.
     */
    public ArrayList<BoardPosition> getAsPointList() {
        ArrayList<BoardPosition> res = new ArrayList<BoardPosition>();
        for (int y = lowY; y <= highY; y++) {
            for (int x = lowX; x <= highX; x++)
                res.add(BoardPosition.getPosition(x, y));
        }
        return res;
    }

    /**
     * The points of the area.
     */
    public Set<BoardPosition> getAsPointSet() {
        return new LinkedHashSet<BoardPosition>(getAsPointList());
    }

    /**
     * True when the point is in the area.
     */
    public boolean contains(int x, int y) {
        return x >= lowX && x <= highX && y >= lowY && y <= highY;
    }

} // end of class BoardArea
