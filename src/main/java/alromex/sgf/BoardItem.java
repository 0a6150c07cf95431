package alromex.sgf;

import alromex.sgf.board.BoardDimming;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardMarkup;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.board.BoardTerritory;

/**
 * One point of a diagram board: the stone on it and the marks shown.
 */
public class BoardItem
{
    /** Attribute bit of a dimmed point (bit 2 marks an active point). */
    public static final short ATTR_DIMMED = 1;

    private BoardSetup stone;
    private boolean viewStoneNumber;
    private BoardMarkup symbol;
    private BoardLabel label;
    private String autoLabel;
    private BoardDimming dimming;
    private BoardTerritory territory;
    private short attributes;
    private boolean viewed = true;

    /** The stone on the point (a BoardMove for a move), or null. */
    public BoardSetup getStone()
    {
        return stone;
    }

    /** Put a stone (or a move) on the point; null empties it. */
    public void setStone(BoardSetup stone)
    {
        this.stone = stone;
    }

    /** Whether the stone shows its move number. */
    public boolean isViewStoneNumber()
    {
        return viewStoneNumber;
    }

    /** Whether the stone shows its move number. */
    public void setViewStoneNumber(boolean view)
    {
        viewStoneNumber = view;
    }

    /** The mark symbol on the point, or null. */
    public BoardMarkup getSymbol()
    {
        return symbol;
    }

    /** The mark symbol on the point. */
    public void setSymbol(BoardMarkup symbol)
    {
        this.symbol = symbol;
    }

    /** The label on the point, or null. */
    public BoardLabel getLabel()
    {
        return label;
    }

    /** The label on the point. */
    public void setLabel(BoardLabel label)
    {
        this.label = label;
    }

    /** The text given to a label without text, or null. */
    public String getAutoLabel()
    {
        return autoLabel;
    }

    /** The text given to a label without text. */
    public void setAutoLabel(String autoLabel)
    {
        this.autoLabel = autoLabel;
    }

    /** The dimming of the point, or null. */
    public BoardDimming getDimming()
    {
        return dimming;
    }

    /** The dimming of the point. */
    public void setDimming(BoardDimming dimming)
    {
        this.dimming = dimming;
    }

    /** The territory mark on the point, or null. */
    public BoardTerritory getTerritory()
    {
        return territory;
    }

    /** The territory mark on the point. */
    public void setTerritory(BoardTerritory territory)
    {
        this.territory = territory;
    }

    /** Attribute bits: 1 dimmed, 2 active (highlighted). */
    public short getAttributes()
    {
        return attributes;
    }

    /** Attribute bits: 1 dimmed, 2 active (highlighted). */
    public void setAttributes(short attributes)
    {
        this.attributes = attributes;
    }

    /** Whether the point is shown dimmed. */
    public boolean isDimmed()
    {
        return (attributes & ATTR_DIMMED) != 0;
    }

    /** Whether the point is shown (inside the print area). */
    public boolean isViewed()
    {
        return viewed;
    }

    /** Whether the point is shown (inside the print area). */
    public void setViewed(boolean viewed)
    {
        this.viewed = viewed;
    }

    /** Whether a label text is shown on the point. */
    public boolean hasText()
    {
        return (label != null && label.getLabel() != null) || autoLabel != null;
    }

    /** Whether a stone, a text or a symbol is shown on the point. */
    public boolean hasContent()
    {
        return stone != null || symbol != null || hasText();
    }
} // end of class BoardItem


// end of file.
