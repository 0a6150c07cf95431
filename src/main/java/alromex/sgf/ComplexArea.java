package alromex.sgf;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An area made of any set of points; its bounds enclose them.
 */
public class ComplexArea extends BoardArea {

    private static final long serialVersionUID = 1L;

    private ArrayList<BoardPosition> points = new ArrayList<BoardPosition>();

    private ComplexArea(Collection<BoardPosition> pnt) {
        super(0, 0, 0, 0);
        lowX = Integer.MAX_VALUE;
        lowY = Integer.MAX_VALUE;
        highX = -1;
        highY = -1;
        for (BoardPosition p : pnt) {
            if (p == null || p.isPass() || points.contains(p))
                continue;
            points.add(p);
            lowX = Math.min(lowX, p.getX());
            lowY = Math.min(lowY, p.getY());
            highX = Math.max(highX, p.getX());
            highY = Math.max(highY, p.getY());
        }
    }

    /**
     * The area of the points given, null when there are none.
     */
    public static BoardArea createArea(ArrayList<BoardPosition> pnt) {
        ComplexArea a = new ComplexArea(pnt);
        if (a.points.isEmpty())
            return null;
        return a;
    }

    @Override
    public ArrayList<BoardPosition> getAsPointList() {
        return new ArrayList<BoardPosition>(points);
    }

    @Override
    public boolean contains(int x, int y) {
        return points.contains(BoardPosition.getPosition(x, y));
    }

} // end of class ComplexArea
