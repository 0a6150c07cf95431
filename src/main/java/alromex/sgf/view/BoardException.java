package alromex.sgf.view;

import alromex.sgf.board.BoardSetup;

/**
 * A move that the diagram cannot show on its point and lists below the
 * board instead.
 */
public class BoardException
{
    /** A pass. */
    public static final int PASS = 1;
    /** A move missing between two moves of the same colour. */
    public static final int MISSING = 2;

    private final int type;
    private final BoardSetup stone;

    /**
     * Constructor.
     *
     * @param type PASS, MISSING, 3 a move on an occupied point (the earlier
     *            stone stays), 4/5 a stone replaced (without/with its number).
     * @param stone the move or stone concerned.
     */
    public BoardException(int type, BoardSetup stone)
    {
        this.type = type;
        this.stone = stone;
    } // end of <init>()

    /**
     * Type of the exception.
     *
     * @return 1 to 5.
     */
    public int getType()
    {
        return type;
    } // end of getType()

    /**
     * The move or stone concerned (a BoardMove or BoardSetup).
     *
     * @return the stone.
     */
    public BoardSetup getObject()
    {
        return stone;
    } // end of getObject()
} // end of class BoardException


// end of file.
