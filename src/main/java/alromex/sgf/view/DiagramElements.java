package alromex.sgf.view;

import java.io.Serializable;

/**
 * The parts printed around a diagram: title, move range, coordinates,
 * exceptions and handicap points.
 */
public class DiagramElements implements Cloneable, Serializable
{
    private boolean title;
    private boolean addMoveRange;
    private boolean coordinates;
    private boolean exceptions;
    private boolean hcPoints;

    /**
     * Constructor.
     *
     * @param show 1 shows the title, coordinates, exceptions and handicap
     *        points, 0 shows none of them. The move range is off.
     */
    public DiagramElements(int show)
    {
        boolean on = show != 0;
        title = on;
        coordinates = on;
        exceptions = on;
        hcPoints = on;
    } // end of <init>()

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    } // end of clone()

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DiagramElements))
            return false;
        DiagramElements e = (DiagramElements) o;
        return title == e.title && addMoveRange == e.addMoveRange
                && coordinates == e.coordinates && exceptions == e.exceptions
                && hcPoints == e.hcPoints;
    } // end of equals()

    @Override
    public int hashCode()
    {
        return (title ? 1 : 0) + (addMoveRange ? 2 : 0) + (coordinates ? 4 : 0)
                + (exceptions ? 8 : 0) + (hcPoints ? 16 : 0);
    } // end of hashCode()

    /** Print the diagram title. */
    public boolean isTitle()
    {
        return title;
    }

    /** Print the diagram title. */
    public void setTitle(boolean title)
    {
        this.title = title;
    }

    /** Add the move range to the title. */
    public boolean isAddMoveRange()
    {
        return addMoveRange;
    }

    /** Add the move range to the title. */
    public void setAddMoveRange(boolean addMoveRange)
    {
        this.addMoveRange = addMoveRange;
    }

    /** Print the coordinates. */
    public boolean isCoordinates()
    {
        return coordinates;
    }

    /** Print the coordinates. */
    public void setCoordinates(boolean coordinates)
    {
        this.coordinates = coordinates;
    }

    /** Print the board exceptions. */
    public boolean isExceptions()
    {
        return exceptions;
    }

    /** Print the board exceptions. */
    public void setExceptions(boolean exceptions)
    {
        this.exceptions = exceptions;
    }

    /** Print the handicap points. */
    public boolean isHcPoints()
    {
        return hcPoints;
    }

    /** Print the handicap points. */
    public void setHcPoints(boolean hcPoints)
    {
        this.hcPoints = hcPoints;
    }
} // end of class DiagramElements


// end of file.
