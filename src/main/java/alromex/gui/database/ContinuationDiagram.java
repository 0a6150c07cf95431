/*
 * Collects the games that match a searched position and builds a preview for one continuation
 * move. addDeviation is the only writer: the first deviation point it receives fixes the move's
 * coordinates and color, and every call adds a game to the list model. getBoard, getDiagram,
 * getSelected and getTitle read that move. While color is still -1 they behave as if there were no
 * continuation, and the title reports that none exists.
 */
package alromex.gui.database;

import alromex.gui.Utilities;
import alromex.gui.browse.ColumnModel;
import alromex.gui.preview.DiagramSource;
import alromex.sgf.BoardArea;
import alromex.sgf.database.MatchPosition;
import alromex.sgf.database.PartialBoard;
import alromex.sgf.view.AbstractBoard;
import alromex.sgf.view.Diagram;

/**
 * Builds diagram and a set of games for selected continuation.
 * 
 */
public class ContinuationDiagram implements DiagramSource {
    protected Search search;
    protected AbstractBoard board;
    protected Diagram diag;
    protected BoardArea selected;
    private GamelistModel games;
    /**
     * -1 in all three means no deviation has been recorded. Only the first deviation point passed
     * to addDeviation sets them, and later ones never change them.
     */
    int xDev = -1;
    int yDev = -1;
    int color = -1;

    public ContinuationDiagram(Search s, AbstractBoard b) {
        this.search = s;
        this.board = b;
    }

    public AbstractBoard getBoard() {
        if (xDev >= 0 && yDev >= 0) {
            // A snapshot is built and the move is added to it, so the shared board keeps its
            // state. getDiagram, by contrast, works from the unchanged board.
            PartialBoard bb = PartialBoard.snapshotBoard(board);
            bb.addMove(color, xDev, yDev);
            return bb;
        }
        return board;
    }

    public ColumnModel getModel() {
        return getGames();
    }

    protected GamelistModel getGames() {
        if (games == null) {
            games = new GamelistModel();
            games.setSearch(search);
        }
        return games;
    }

    public Diagram getDiagram() {
        if (color < 0)
            return null;
        if (diag == null) {
            // Built once and cached. Caching is consistent because xDev, yDev and color cannot
            // change after color becomes non-negative.
            diag = DifferenceModel.getBoardDiagram(board, xDev, yDev, color);
        }
        return diag;
    }

    public BoardArea getSelected() {
        if (color < 0)
            return null;
        if (selected == null) {
            selected = BoardArea.getArea(xDev, yDev, xDev, yDev);
        }
        return selected;
    }

    public String getTitle() {
        if (color < 0)
            return Utilities.getString("alromex/text/EditText", "SEARCH_CONT_NONE");
        return null;
    }

    public void addDeviation(MatchPosition m, MatchPosition.DeviationPoint d) {
        if (d != null) {
            if (color < 0) {
                xDev = d.getX();
                yDev = d.getY();
                color = d.getColor();
            }
            getGames().add(d.getGamePosition());
        } else {
            // A null deviation point means the match itself is listed and no continuation move is
            // recorded.
            getGames().add(m);
        }
    }
}
