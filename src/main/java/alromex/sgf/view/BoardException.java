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
    /** A move on an occupied point; the earlier stone stays. */
    public static final int OCCUPIED = 3;
    /** A stone replaced or captured, shown without its number. */
    public static final int REPLACED = 4;
    /** A stone replaced, shown with its number. */
    public static final int REPLACED_NUMBER = 5;

    private final int type;
    private final BoardSetup stone;

    /**
     * Constructor.
     *
     * @param type one of PASS, MISSING, OCCUPIED, REPLACED, REPLACED_NUMBER.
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
