/*
 * Holds the single move of a node and plays it onto a diagram. During this it advances the
 * diagram's move bookkeeping: last and previous move, last color, next color, next move number and
 * number parity. The stored BoardMove points back to this value through setFamilyValue, and clone,
 * setMove and merge keep that link pointing at the value that owns the move. In a cache update
 * pass, problems become warning types 1 and 2 on this value, after a reset to 0. In other passes
 * they become BoardException entries on the diagram. A move at an occupied point is placed only
 * when captured stones are removed. Otherwise it is reported and the old stone stays.
 */
package alromex.sgf.property;

import alromex.sgf.BoardItem;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.view.BoardException;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.State;

public class ValueMove extends FamilyValue
{
    private BoardMove fieldMove;

    @Override
    public Object clone()
    {
        // The copy gets its own BoardMove whose back-link names the copy. Without this, the cloned
        // move would still report the original value as its owner.
        ValueMove val = (ValueMove) super.clone();
        if (fieldMove != null)
        {
            val.fieldMove = (BoardMove) fieldMove.clone();
            val.fieldMove.setFamilyValue(val);
        }
        return val;
    } // end of  clone()

    public boolean treeDataChanges()
    {
        return true;
    } // end of treeDataChanges()

    public BoardMove getMove()
    {
        return fieldMove;
    } // end of getMove()

    public void setMove(BoardMove move)
    {
        // The old move's back-link is cleared before it is dropped, so it no longer names this
        // value.
        if (fieldMove != null)
        {
            fieldMove.setFamilyValue(null);
        }
        fieldMove = move;
        if (fieldMove != null)
        {
            fieldMove.setFamilyValue(this);
        }
    } // end of setMove()

    @Override
    public FamilyDef getFamily()
    {
        return FamilyMove.getFamilyMove();
    } // end of ValueMove.getFamily()

    @Override
    public void merge(FamilyValue val)
    {
        super.merge(val);
        ValueMove mval = (ValueMove) val;
        // A move is taken only when this value has none. A clone is used because setMove would
        // otherwise repoint the other value's move to this one.
        if (fieldMove == null && mval.fieldMove != null)
        {
            setMove((BoardMove) mval.fieldMove.clone());
        }
    } // end of ValueMove.merge()

    @Override
    public void applyValue(Game game, Node node, Diagram d)
    {
        State stat = d.getState();

        if (stat.isCacheUpdate())
        {
            setWarningType(0);
        }
        BoardMove m = getMove();

        if (m != null)
        {
            // Set the next player cached value of a preceding
            // setup node with the same parent.
            if (stat.isCacheUpdate())
            {
                Node sn = d.getLastSetup();
                // The cached next color is written only into a setup node that is a sibling of
                // this move's node.
                if (sn != null && sn.getParent() == getNode().getParent())
                {
                    ValueSetup setup = sn.getValueSetup();
                    if (setup != null)
                    {
                        setup.setCachedNextColor(m.getColor());
                    }
                } // end if
            } // end if

            // Once a move is played, later moves no longer update that earlier setup. The old last
            // move shifts to the previous-move slot.
            d.setLastSetup(null);
            d.setPreviousMove(d.getLastMove());
            d.setLastMove(node);

            // A last color of 0 skips this check, so a move with no known color before it is never
            // counted as repeated.
            if (d.getLastColor() != 0 && d.getLastColor() == m.getColor())
            {
                // Two moves were played by the same color: an exception.
                if (stat.isCacheUpdate())
                {
                    setWarningType(1);
                }
                else if (stat.isCurrentNode() || stat.isShowNumbers())
                {
                    // The placeholder stands for the move that should have come in between. It
                    // takes the color and number the diagram expected next.
                    BoardMove missing = new BoardMove();
                    missing.setColor(d.getNextMoveColor());
                    missing.setCachedNumber(d.getNextMoveNumber());
                    missing.setFamilyValue(this);
                    d.addException(new BoardException(
                                                      BoardException.MISSING,
                                                      missing));
                }
            }
            // The number is fetched before the last color is updated. If the diagram yields 5 for
            // this color, the next move number becomes 6.
            int moveNro = d.getNextMoveNumberForColor(m.getColor());
            d.setLastColor(m.getColor());

            // The other color moves next.
            if (m.getColor() == 1)
            {
                // Color 1 hands over to 2. Any other color hands over to 1.
                d.setNextMoveColor(2);
            }
            else
            {
                d.setNextMoveColor(1);
            }

            // In any case, set the next move number.
            d.setNextMoveNumber(moveNro + 1);
            // Keep move number parity from here on.
            d.setKeepMoveNumberParity(true);

            m.setCachedNumber(moveNro);

            BoardPosition pos = m.getPosition();
            if (pos != null)
            {
                // Track the range of move numbers shown.
                if (stat.isIncludeMoves())
                {
                    // Each shown move widens the diagram's first/last number range to include its
                    // own number.
                    if (d.getFirstMoveNumber() > m.getCachedNumber())
                    {
                        d.setFirstMoveNumber(m.getCachedNumber());
                    }
                    if (d.getLastMoveNumber() < m.getCachedNumber())
                    {
                        d.setLastMoveNumber(m.getCachedNumber());
                    }
                } // end if

                // Pass.
                if (pos.isPass())
                {
                    // A pass never touches the board. Outside the cache pass it is reported only
                    // when moves are included.
                    if (stat.isCacheUpdate())
                    {
                        // No handling on cache build.
                    }
                    else if (stat.isIncludeMoves())
                    {
                        d.addException(new BoardException(
                                                          BoardException.PASS,
                                                          m));
                    }
                } // end if
                else
                {
                    boolean replaceWarning = false;
                    // A move. Check if it collides with an existing stone.
                    BoardItem[][] item = d.getBoard();
                    int x = pos.getX();
                    int y = pos.getY();
                    BoardItem bi = item[x][y];
                    BoardSetup bsOrig = bi.getStone();
                    if (bsOrig != null)
                    {
                        // With capture removal on, the collision is reported as code 4 at once
                        // only if the existing stone shows its number. Otherwise the report waits
                        // until captures are done.
                        if (stat.isRemoveCaptured())
                        {
                            // Send a warning about capture.
                            if (stat.isCacheUpdate())
                            {
                                setWarningType(2);
                            }
                            else if (bi.isViewStoneNumber())
                            {
                                if (stat.isShowErrors())
                                {
                                    d.addException(new BoardException(
                                                                      4,
                                                                      bsOrig));
                                }
                            }
                            else
                            {
                                // Postpone the warning until the move
                                // has been completely performed.
                                replaceWarning = true;
                            }
                        } // end if
                        else
                        {
                            // Without capture removal, the new move is reported as code 3 and is
                            // not placed, because the condition below fails.
                            if (stat.isShowErrors())
                            {
                                d.addException(new BoardException(
                                                                  3,
                                                                  m));
                            }
                        } // end if
                    } // end if
                    if (bsOrig == null || stat.isRemoveCaptured())
                    {
                        // Put in the stone.
                        bi.setStone(m);
                        // This flag is what the deferred report below reads, so it reflects the
                        // current state's number setting rather than the old stone's.
                        bi.setViewStoneNumber(stat.isShowNumbers());
                        // Evaluate captures after laying down
                        // the stone.
                        if (stat.isRemoveCaptured())
                        {
                            // Captures are checked from the newly placed stone, after it is on the
                            // board.
                            d.captureMoves(x, y, !stat.isCurrentNode());
                        } // end if
                    } // end if
                    // The point now holds the new move. It is reported as code 5 if its number is
                    // shown, otherwise as code 4.
                    if (replaceWarning && stat.isShowErrors())
                    {
                        // Add the warning after actual capture.
                        if (stat.isCacheUpdate())
                        {
                            setWarningType(2);
                        }
                        else if (bi.isViewStoneNumber())
                        {
                            d.addException(new BoardException(
                                                              5,
                                                              bi.getStone()));
                        } // end if
                        else
                        {
                            d.addException(new BoardException(
                                                              4,
                                                              bi.getStone()));
                        }
                    }
                } // end if
            } // end if
        } // end if
    } // end of applyValue()

    @Override
    public void clearValue(Game game, Node node, Diagram d)
    {
    } // end of clearValue()

} // end of class ValueMove


// end of file.
