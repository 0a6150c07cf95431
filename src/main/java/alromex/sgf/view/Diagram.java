package alromex.sgf.view;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.GameConf;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The board of one node, built by replaying the path from the root node
 * with each value's applyValue: stones, move numbers, prisoners, board
 * exceptions, marks, comments and the figure settings.
 */
public class Diagram
{
    private GameConf gameConf;
    private int xSize;
    private int ySize;
    private BoardItem[][] board;
    private final State state = new State();
    private final DiagramGeneration generation;
    private DiagramElements elements = new DiagramElements(1);

    private Node gameInfoNode;
    private int blackPrisoners;
    private int whitePrisoners;
    private Node lastMove;
    private Node previousMove;
    private Node lastSetup;
    private int lastColor;
    private int nextMoveColor;
    private int nextMoveNumber;
    private boolean keepMoveNumberParity;
    private int firstMoveNumber;
    private int lastMoveNumber;
    private int numberOffset;
    private int autoLabelCount;
    private ArrayList<BoardException> exceptions = new ArrayList<BoardException>();
    private ArrayList<TextComment> comments = new ArrayList<TextComment>();

    private boolean printAreaApplied;
    private BoardArea printBounds;
    private String diagramTitle;
    private String exportName;

    /**
     * Constructor of an empty diagram.
     *
     * @param conf board size.
     * @param gen how the diagram is generated.
     */
    public Diagram(GameConf conf, DiagramGeneration gen)
    {
        generation = gen;
        setGameConf(conf);
    } // end of <init>()

    /**
     * Builds the diagram of a node: the values of every node from the root
     * node to the node are applied in order. The figure is the last start
     * figure on the path; its moves are numbered as it says (without figure
     * only printing numbers the moves) and its elements are used.
     *
     * @param game the game.
     * @param node the node shown.
     * @param gen DiagramGeneration.SCREEN or DiagramGeneration.PRINT.
     * @return the diagram.
     */
    public static Diagram getDiagram(Game game, Node node, DiagramGeneration gen)
    {
        Diagram d = new Diagram(game.getGameConf(), gen);
        List<Node> path = game.getPath(node);
        int start = 0;
        ValueFigure figure = null;
        for (int ct = 0; ct < path.size(); ct++)
        {
            ValueFigure f = path.get(ct).getValueFigure();
            if (f != null && f.isStartFigure())
            {
                start = ct;
                figure = f;
            }
        }
        if (figure != null)
        {
            d.elements = figure.getElements();
        }
        boolean numbers = (figure != null) ? figure.isShowNumbers() : gen.isPrint();
        boolean keepCaptured = gen.isPrint() && figure != null && !figure.isRemoveCaptured();
        for (int ct = 0; ct < path.size(); ct++)
        {
            boolean inFigure = ct >= start;
            boolean current = ct == path.size() - 1;
            d.state.setCurrentNode(current);
            d.state.setGenerateMarking(current);
            d.state.setIncludeMoves(inFigure);
            d.state.setShowNumbers(inFigure && numbers);
            d.state.setRemoveCaptured(!(inFigure && keepCaptured));
            d.state.setShowErrors(inFigure);
            d.state.setCollectComment(inFigure && gen.isPrint());
            d.applyNode(game, path.get(ct));
        }
        // Modified numbering starts the figure below 100.
        if (figure != null && figure.getPrintNumbersSGF() == ValueFigure.SGF_PRINT_NUMBER_MOD
                && d.firstMoveNumber <= d.lastMoveNumber)
        {
            d.numberOffset = (d.firstMoveNumber - 1) / 100 * 100;
        }
        return d;
    } // end of getDiagram()

    /**
     * The cache update pass over the whole game: clearValue on every value,
     * then applyValue along every path from the root with State.isCacheUpdate
     * set, through which the values set their tree warnings.
     *
     * @param game the game.
     */
    public static void updateCache(Game game)
    {
        Diagram clear = new Diagram(game.getGameConf(), DiagramGeneration.SCREEN);
        clear.state.setCacheUpdate(true);
        updateCache(game, game.getRoot(), clear);
    } // end of updateCache()

    private static void updateCache(Game game, Variation var, Diagram clear)
    {
        int count = var.getChildCount();
        for (int ct = 0; ct < count; ct++)
        {
            Node n = var.getNodeAt(ct);
            for (FamilyValue v : n.getValues())
            {
                v.clearValue(game, n, clear);
            }
            for (int cv = 0; cv < n.getChildCount(); cv++)
            {
                updateCache(game, n.getVariationAt(cv), clear);
            }
        }
        // Replay the path to each end of the tree.
        if (count > 0 && var.getNodeAt(count - 1).getChildCount() == 0)
        {
            Diagram d = new Diagram(game.getGameConf(), DiagramGeneration.SCREEN);
            d.state.setCacheUpdate(true);
            d.state.setRemoveCaptured(true);
            for (Node n : game.getPath(var.getNodeAt(count - 1)))
            {
                d.applyNode(game, n);
            }
        }
    } // end of updateCache()

    private void applyNode(Game game, Node node)
    {
        for (FamilyValue v : node.getValues())
        {
            v.applyValue(game, node, this);
        }
    } // end of applyNode()

    /**
     * Board size.
     *
     * @return the configuration given.
     */
    public GameConf getGameConf()
    {
        return gameConf;
    } // end of getGameConf()

    /**
     * Set the board size; an empty board of that size is made.
     *
     * @param conf board size.
     */
    public void setGameConf(GameConf conf)
    {
        gameConf = conf;
        xSize = conf.getXSize();
        ySize = conf.getYSize();
        clearContent();
    } // end of setGameConf()

    /**
     * Set the board size of a search board; an empty board of that size is
     * made.
     *
     * @param b the board.
     */
    public void setGameConf(AbstractBoard b)
    {
        setGameConf(new GameConf(b.getXSize(), b.getYSize()));
    } // end of setGameConf()

    /**
     * Empty the board and forget all that a replay put on the diagram.
     */
    public void clearContent()
    {
        board = new BoardItem[xSize][ySize];
        for (int cx = 0; cx < xSize; cx++)
        {
            for (int cy = 0; cy < ySize; cy++)
            {
                board[cx][cy] = new BoardItem();
            }
        }
        gameInfoNode = null;
        blackPrisoners = 0;
        whitePrisoners = 0;
        lastMove = null;
        previousMove = null;
        lastSetup = null;
        lastColor = 0;
        nextMoveColor = 0;
        nextMoveNumber = 1;
        keepMoveNumberParity = false;
        firstMoveNumber = Integer.MAX_VALUE;
        lastMoveNumber = 0;
        numberOffset = 0;
        autoLabelCount = 0;
        exceptions.clear();
        comments.clear();
        printAreaApplied = false;
        printBounds = null;
        diagramTitle = null;
        exportName = null;
    } // end of clearContent()

    /** Board width. */
    public int getXSize()
    {
        return xSize;
    }

    /** Board height. */
    public int getYSize()
    {
        return ySize;
    }

    /**
     * The points of the board.
     *
     * @return items indexed [x][y].
     */
    public BoardItem[][] getBoard()
    {
        return board;
    }

    /** The flags of the replay step running. */
    public State getState()
    {
        return state;
    }

    /** How the diagram is generated. */
    public DiagramGeneration getGeneration()
    {
        return generation;
    }

    /** How the diagram is generated (same as getGeneration). */
    public DiagramGeneration getCurrentGen()
    {
        return generation;
    }

    /** The elements printed with the diagram, those of its figure. */
    public DiagramElements getCurrentElem()
    {
        return elements;
    }

    /** The elements printed with the diagram (same as getCurrentElem). */
    public DiagramElements getElements()
    {
        return elements;
    }

    /** The node holding the game information, or null. */
    public Node getGameInfoNode()
    {
        return gameInfoNode;
    }

    /** The node holding the game information. */
    public void setGameInfoNode(Node node)
    {
        gameInfoNode = node;
    }

    /**
     * The game information of the diagram.
     *
     * @return the value of the game-info node, or null.
     */
    public ValueInfo getGameInfo()
    {
        return (gameInfoNode != null) ? gameInfoNode.getValueInfo() : null;
    } // end of getGameInfo()

    /** The number of black stones captured. */
    public int getBlackPrisoners()
    {
        return blackPrisoners;
    }

    /** The number of white stones captured. */
    public int getWhitePrisoners()
    {
        return whitePrisoners;
    }

    /** The node of the last move, or null. */
    public Node getLastMove()
    {
        return lastMove;
    }

    /** The node of the last move. */
    public void setLastMove(Node node)
    {
        lastMove = node;
    }

    /** The node of the move before the last one, or null. */
    public Node getPreviousMove()
    {
        return previousMove;
    }

    /** The node of the move before the last one. */
    public void setPreviousMove(Node node)
    {
        previousMove = node;
    }

    /** The last setup node since the last move, or null. */
    public Node getLastSetup()
    {
        return lastSetup;
    }

    /** The last setup node since the last move. */
    public void setLastSetup(Node node)
    {
        lastSetup = node;
    }

    /** Colour of the last move (0 none). */
    public int getLastColor()
    {
        return lastColor;
    }

    /** Colour of the last move. */
    public void setLastColor(int color)
    {
        lastColor = color;
    }

    /** Colour to move next (0 unknown). */
    public int getNextMoveColor()
    {
        return nextMoveColor;
    }

    /** Colour to move next. */
    public void setNextMoveColor(int color)
    {
        nextMoveColor = color;
    }

    /** Number of the next move. */
    public int getNextMoveNumber()
    {
        return nextMoveNumber;
    }

    /** Number of the next move. */
    public void setNextMoveNumber(int number)
    {
        nextMoveNumber = number;
    }

    /**
     * Number of the next move of a colour. While the move number parity is
     * kept, a move of the colour that is not next skips one number.
     *
     * @param color 1 black, 2 white, 0 any.
     * @return the move number.
     */
    public int getNextMoveNumberForColor(int color)
    {
        if (keepMoveNumberParity && color != 0 && nextMoveColor != 0 && color != nextMoveColor)
        {
            return nextMoveNumber + 1;
        }
        return nextMoveNumber;
    } // end of getNextMoveNumberForColor()

    /** Keep the parity of move numbers and colours. */
    public void setKeepMoveNumberParity(boolean keep)
    {
        keepMoveNumberParity = keep;
    }

    /** First move number of the figure (above the last when no move). */
    public int getFirstMoveNumber()
    {
        return firstMoveNumber;
    }

    /** First move number of the figure. */
    public void setFirstMoveNumber(int number)
    {
        firstMoveNumber = number;
    }

    /** Last move number of the figure (0 when no move). */
    public int getLastMoveNumber()
    {
        return lastMoveNumber;
    }

    /** Last move number of the figure. */
    public void setLastMoveNumber(int number)
    {
        lastMoveNumber = number;
    }

    /** Subtracted from the move numbers shown. */
    public int getNumberOffset()
    {
        return numberOffset;
    }

    /**
     * Remove the stones without liberties next to a stone just placed:
     * first the other colour's groups, then its own group. The prisoners are
     * counted.
     *
     * @param x point of the stone.
     * @param y point of the stone.
     * @param report list captured stones that showed their number as
     *        exceptions (when errors are shown).
     */
    public void captureMoves(int x, int y, boolean report)
    {
        BoardSetup s = board[x][y].getStone();
        if (s == null)
            return;
        int[][] next = { { x - 1, y }, { x + 1, y }, { x, y - 1 }, { x, y + 1 } };
        for (int ct = 0; ct < next.length; ct++)
        {
            int nx = next[ct][0];
            int ny = next[ct][1];
            if (nx >= 0 && ny >= 0 && nx < xSize && ny < ySize)
            {
                BoardSetup o = board[nx][ny].getStone();
                if (o != null && o.getColor() != s.getColor())
                {
                    removeDead(nx, ny, report);
                }
            }
        }
        removeDead(x, y, report);
    } // end of captureMoves()

    /** Remove the group at x,y when it has no liberty. */
    private void removeDead(int x, int y, boolean report)
    {
        int color = board[x][y].getStone().getColor();
        boolean[][] seen = new boolean[xSize][ySize];
        ArrayList<int[]> group = new ArrayList<int[]>();
        group.add(new int[] { x, y });
        seen[x][y] = true;
        for (int ct = 0; ct < group.size(); ct++)
        {
            int[] p = group.get(ct);
            int[][] next = { { p[0] - 1, p[1] }, { p[0] + 1, p[1] }, { p[0], p[1] - 1 }, { p[0], p[1] + 1 } };
            for (int cn = 0; cn < next.length; cn++)
            {
                int nx = next[cn][0];
                int ny = next[cn][1];
                if (nx < 0 || ny < 0 || nx >= xSize || ny >= ySize || seen[nx][ny])
                    continue;
                BoardSetup o = board[nx][ny].getStone();
                if (o == null)
                    return;
                if (o.getColor() == color)
                {
                    seen[nx][ny] = true;
                    group.add(new int[] { nx, ny });
                }
            }
        }
        for (int[] p : group)
        {
            BoardItem bi = board[p[0]][p[1]];
            if (report && bi.isViewStoneNumber() && state.isShowErrors())
            {
                addException(new BoardException(4, bi.getStone()));
            }
            if (color == 1)
                blackPrisoners++;
            else
                whitePrisoners++;
            bi.setStone(null);
            bi.setViewStoneNumber(false);
        }
    } // end of removeDead()

    /** Add a board exception. */
    public void addException(BoardException e)
    {
        exceptions.add(e);
    }

    /** The board exceptions in the order added. */
    public List<BoardException> getExceptions()
    {
        return exceptions;
    }

    /**
     * Give a label without text the next automatic text (A, B, ...).
     *
     * @param pos point of the label.
     * @param label the label.
     */
    public void addAutomaticLabel(BoardPosition pos, BoardLabel label)
    {
        int n = autoLabelCount++;
        board[pos.getX()][pos.getY()].setAutoLabel(
                n < 26 ? String.valueOf((char) ('A' + n)) : String.valueOf(n + 1));
    } // end of addAutomaticLabel()

    /** Add a collected comment. */
    public void addComment(TextComment t)
    {
        comments.add(t);
    }

    /** The collected comments in the order of the path. */
    public List<TextComment> getComments()
    {
        return comments;
    }

    /**
     * The point showing a board object.
     *
     * @param obj a stone, mark, label, dimming or territory.
     * @return the item of its point when the object is shown there, else null.
     */
    public BoardItem findBoardObject(BoardObject obj)
    {
        BoardPosition pos = obj.getPosition();
        if (pos == null || !pos.isBoard())
            return null;
        BoardItem bi = board[pos.getX()][pos.getY()];
        if (obj == bi.getStone() || obj == bi.getSymbol() || obj == bi.getLabel()
                || obj == bi.getDimming() || obj == bi.getTerritory())
        {
            return bi;
        }
        return null;
    } // end of findBoardObject()

    /** Whether only the print bounds are shown. */
    public boolean isPrintAreaApplied()
    {
        return printAreaApplied;
    }

    /** Whether only the print bounds are shown. */
    public void setPrintAreaApplied(boolean applied)
    {
        printAreaApplied = applied;
    }

    /** The area printed, or null for the whole board. */
    public BoardArea getPrintBounds()
    {
        return printBounds;
    }

    /** The area printed, or null for the whole board. */
    public void setPrintBounds(BoardArea bounds)
    {
        printBounds = bounds;
    }

    /**
     * Show the points of the print bounds only, or all points.
     *
     * @param hide true hides the points outside the print bounds.
     */
    public void applyPrintBounds(boolean hide)
    {
        Set<BoardPosition> view = (hide && printBounds != null) ? printBounds.getAsPointSet() : null;
        for (int cx = 0; cx < xSize; cx++)
        {
            for (int cy = 0; cy < ySize; cy++)
            {
                board[cx][cy].setViewed(view == null || view.contains(BoardPosition.getPosition(cx, cy)));
            }
        }
    } // end of applyPrintBounds()

    /** Title of the figure, or null. */
    public String getDiagramTitle()
    {
        return diagramTitle;
    }

    /** Title of the figure. */
    public void setDiagramTitle(String title)
    {
        diagramTitle = title;
    }

    /** File name to export the figure to, or null. */
    public String getExportName()
    {
        return exportName;
    }

    /** File name to export the figure to. */
    public void setExportName(String name)
    {
        exportName = name;
    }
} // end of class Diagram


// end of file.
