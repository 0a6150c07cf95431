package alromex.sgf.view;

/**
 * How a diagram is generated: for the editor's board or for a printed
 * (exported) figure.
 */
public class DiagramGeneration
{
    /**
     * The editor's board: the position at the node, numbers as the figure
     * says, errors shown, the print bounds outlined instead of applied.
     */
    public static final DiagramGeneration SCREEN = new DiagramGeneration(false, true, false);

    /**
     * A printed or exported figure: points outside the print bounds hidden,
     * captured stones kept when the figure says so, the moves of a game
     * without figure numbered, comments collected.
     */
    public static final DiagramGeneration PRINT = new DiagramGeneration(true, false, true);

    private final boolean allowHide;
    private final boolean allowBounds;
    private final boolean print;

    private DiagramGeneration(boolean allowHide, boolean allowBounds, boolean print)
    {
        this.allowHide = allowHide;
        this.allowBounds = allowBounds;
        this.print = print;
    } // end of <init>()

    /**
     * Points outside the print bounds of a figure are hidden.
     *
     * @return true for printing.
     */
    public boolean isAllowHide()
    {
        return allowHide;
    } // end of isAllowHide()

    /**
     * The print bounds may be shown as an outline.
     *
     * @return true for the editor.
     */
    public boolean isAllowBounds()
    {
        return allowBounds;
    } // end of isAllowBounds()

    /**
     * The figure rules of printing apply: captured stones stay as the
     * figure says, comments are collected.
     *
     * @return true for printing.
     */
    public boolean isPrint()
    {
        return print;
    } // end of isPrint()
} // end of class DiagramGeneration


// end of file.
