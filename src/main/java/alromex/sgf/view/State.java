package alromex.sgf.view;

/**
 * The flags of one replay step of a diagram. The values read them in
 * applyValue to decide what they put on the diagram.
 */
public class State
{
    private boolean cacheUpdate;
    private boolean generateMarking;
    private boolean currentNode;
    private boolean showNumbers;
    private boolean includeMoves;
    private boolean removeCaptured;
    private boolean showErrors;
    private boolean collectComment;

    /**
     * Whether this is the pass that updates the cached data of the values
     * (tree warnings) instead of building a diagram to show.
     *
     * @return true during the cache update.
     */
    public boolean isCacheUpdate()
    {
        return cacheUpdate;
    } // end of isCacheUpdate()

    /**
     * Whether marks, labels and dimming are put on the board.
     *
     * @return true for the node the diagram shows.
     */
    public boolean isGenerateMarking()
    {
        return generateMarking;
    } // end of isGenerateMarking()

    /**
     * Whether the node replayed is the node the diagram shows.
     *
     * @return true for the last node of the replay.
     */
    public boolean isCurrentNode()
    {
        return currentNode;
    } // end of isCurrentNode()

    /**
     * Whether the stones placed now show their move numbers.
     *
     * @return true inside a figure that numbers its moves.
     */
    public boolean isShowNumbers()
    {
        return showNumbers;
    } // end of isShowNumbers()

    /**
     * Whether the moves replayed now belong to the move range of the diagram.
     *
     * @return true from the start of the figure on.
     */
    public boolean isIncludeMoves()
    {
        return includeMoves;
    } // end of isIncludeMoves()

    /**
     * Whether captured stones are taken off the board.
     *
     * @return false only inside a printed figure that keeps them.
     */
    public boolean isRemoveCaptured()
    {
        return removeCaptured;
    } // end of isRemoveCaptured()

    /**
     * Whether board exceptions are added to the diagram.
     *
     * @return true when errors are shown.
     */
    public boolean isShowErrors()
    {
        return showErrors;
    } // end of isShowErrors()

    /**
     * Whether comments and game information are collected as TextComments.
     *
     * @return true when the diagram collects comments.
     */
    public boolean isCollectComment()
    {
        return collectComment;
    } // end of isCollectComment()

    void setCacheUpdate(boolean cacheUpdate)
    {
        this.cacheUpdate = cacheUpdate;
    }

    void setGenerateMarking(boolean generateMarking)
    {
        this.generateMarking = generateMarking;
    }

    void setCurrentNode(boolean currentNode)
    {
        this.currentNode = currentNode;
    }

    void setShowNumbers(boolean showNumbers)
    {
        this.showNumbers = showNumbers;
    }

    void setIncludeMoves(boolean includeMoves)
    {
        this.includeMoves = includeMoves;
    }

    void setRemoveCaptured(boolean removeCaptured)
    {
        this.removeCaptured = removeCaptured;
    }

    void setShowErrors(boolean showErrors)
    {
        this.showErrors = showErrors;
    }

    void setCollectComment(boolean collectComment)
    {
        this.collectComment = collectComment;
    }
} // end of class State


// end of file.
