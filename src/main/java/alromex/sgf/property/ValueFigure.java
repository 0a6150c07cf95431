package alromex.sgf.property;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SettingStorage;
import alromex.sgf.board.BoardView;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramElements;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Contains the value part of a Family of type PROP_TYPE_FIGURE.
 */
public class ValueFigure extends ValueTextBase {

    /** Printing elements for diagrams. */
    private DiagramElements elements;

    /** All viewable points. */
    private BoardObjectArray<BoardView> fieldView = null;

    /** Show the whole board. */
    private boolean fieldShowWholeBoard = false;

    /** This value starts a new figure. */
    private boolean fieldStartFigure = false;

    /** Cached visible area. */
    private BoardArea visibleArea = null;

    /** Starting value for move numbers. */
    private Integer fieldNewNumber;

    /** Show stone numbers. */
    private boolean showNumbers = true;

    /** Adjust numbers according to hidden items. */
    private boolean scaleNumbers = true;

    /** Remove captured stones automatically. */
    private boolean removeCaptured = false;

    public static final int SGF_PRINT_NUMBER_NONE = 0;
    public static final int SGF_PRINT_NUMBER_ASIS = 1;
    public static final int SGF_PRINT_NUMBER_MOD = 2;

    private boolean includePastToDiagram = false;
    private Integer includePastMoves;

    /** Diagram title. */
    private static final String title_id = "FGt";

    /** Export name. */
    private static final String export_id = "EXid";

    /**
     * Constructor. This constructor sets up the value.
     */
    public ValueFigure() {
        super(false);
    } // end of <init>()

    /**
     * Constructor that sets whether this value starts a new figure.
     * 
     * @param newFigure
     */
    public ValueFigure(boolean newFigure) {
        super(false);
        setStartFigure(newFigure);
    } // end of <init>()

    @Override
    public Object clone() {
        ValueFigure val = (ValueFigure) super.clone();
        val.fieldView = val.cloneArray(fieldView);
        if (elements != null) {
            val.elements = (DiagramElements) elements.clone();
        }
        return val;
    } // end of clone()

    public boolean treeDataChanges() {
        return true;
    } // end of treeDataChanges()

    /**
     * Remove captured stones automatically. Does not imply that logical board
     * positions should have moves removed; just that the captured stones should
     * not be shown in printing.
     * 
     * @return typically false, unless overridden.
     */
    public boolean isRemoveCaptured() {
        return removeCaptured;
    } // end of isRemoveCaptured()

    /**
     * Numbering mode in SGF form: 0 - no numbers. 1 - All move numbers as
     * in .sgf. 2 - Move numbers are modified.
     * 
     * @return
     */
    public int getPrintNumbersSGF() {
        if (!showNumbers) {
            return SGF_PRINT_NUMBER_NONE;
        }
        if (isScaleNumbers()) {
            return SGF_PRINT_NUMBER_MOD;
        }
        return SGF_PRINT_NUMBER_ASIS;
    } // end of getPrintNumbersSGF()

    /**
     * Show entire board.
     * 
     * @return
     */
    public boolean getShowWholeBoard() {
        return fieldShowWholeBoard;
    } // end of getShowWholeBoard()

    /**
     * Figure starts new figure.
     * 
     * @return
     */
    public boolean isStartFigure() {
        return fieldStartFigure;
    } // end of isStartFigure()

    /**
     * The visible objects.
     * 
     * @return
     */
    public BoardObjectArray<BoardView> getView() {
        return fieldView;
    } // end of getView()

    /**
     * Get visible/hidden area.
     * 
     * @return
     */
    public BoardArea getVisibleArea() {
        if (visibleArea == null && fieldView != null) {
            ArrayList<BoardPosition> pos = new ArrayList<BoardPosition>();
            BoardObjectArray<BoardView> arr = getView();
            if (arr != null) {
                for (int cp = 0; cp < arr.size(); cp++) {
                    BoardView b = arr.get(cp);
                    pos.add(b.getPosition());
                }
            }
            visibleArea = ComplexArea.createArea(pos);
        } // end if
        return visibleArea;
    } // end of getVisibleArea()

    /**
     * Remove captured stones automatically. Does not imply that logical board
     * positions should have moves removed; just that the captured stones should
     * not be shown in printing.
     * 
     * @param remove
     */
    public void setRemoveCaptured(boolean remove) {
        removeCaptured = remove;
    } // end of setRemoveCaptured()

    /**
     * Set visible area.
     * 
     * @param area
     */
    public void setVisibleArea(BoardArea area) {
        setViewedPoints((area != null ? area.getAsPointSet() : null));
    } // end of setVisibleArea()

    /**
     * Set numbering mode in SGF form.
     * 
     * @param printNumbers
     */
    public void setPrintNumbersSGF(int printNumbers) {
        if (printNumbers == SGF_PRINT_NUMBER_NONE) {
            showNumbers = false;
        } else {
            showNumbers = true;
            setScaleNumbers(printNumbers != SGF_PRINT_NUMBER_ASIS);
        }
    } // end of setPrintNumbersSGF()

    /**
     * Show entire board.
     * 
     * @param showWholeBoard
     */
    public void setShowWholeBoard(boolean showWholeBoard) {
        fieldShowWholeBoard = showWholeBoard;
    } // end of setShowWholeBoard()

    /**
     * Figure starts new figure.
     * 
     * @param startFigure
     */
    public void setStartFigure(boolean startFigure) {
        fieldStartFigure = startFigure;
        if (startFigure) {
            if (!getTextValues().containsKey(title_id)) {
                getTextValues().put(title_id, "");
            }
            if (!getTextValues().containsKey(export_id)) {
                getTextValues().put(export_id, "");
            }
        } else {
            getTextValues().remove(title_id);
            getTextValues().remove(export_id);
        } // end if
    } // end of setStartFigure()

    /**
     * Visible objects.
     * 
     * @param view
     */
    public void setView(BoardObjectArray<BoardView> view) {
        fieldView = replaceBoardObjectArray(fieldView, view);
        visibleArea = null;
    } // end of setView()

    @Override
    public FamilyDef getFamily() {
        return FamilyFigure.getFamilyFigure();
    } // end of ValueFigure.getFamily()

    /**
     * Print the diagram title.
     * 
     * @return
     */
    public boolean isPrintTitle() {
        return getElements().isTitle();
    } // end of isPrintTitle()

    /**
     * Print the diagram title.
     * 
     * @param printTitle
     */
    public void setPrintTitle(boolean printTitle) {
        getElements().setTitle(printTitle);
    } // end of setPrintTitle()

    /**
     * Add the move range.
     * 
     * @return
     */
    public boolean isAddMoveRange() {
        return getElements().isAddMoveRange();
    } // end of isAddMoveRange()

    /**
     * Add the move range.
     * 
     * @param addRange
     */
    public void setAddMoveRange(boolean addRange) {
        getElements().setAddMoveRange(addRange);
    } // end of setAddMoveRange()

    /**
     * Print coordinates.
     * 
     * @return
     */
    public boolean isPrintCoordinates() {
        return getElements().isCoordinates();
    } // end of isPrintCoordinates()

    /**
     * Print coordinates.
     * 
     * @param printCoordinates
     */
    public void setPrintCoordinates(boolean printCoordinates) {
        getElements().setCoordinates(printCoordinates);
    } // end of setPrintCoordinates()

    /**
     * Include moves before starting node from gameNode.
     * 
     * @return
     */
    public boolean isIncludePastToDiagram() {
        return includePastToDiagram;
    } // end of isIncludePastToDiagram()

    /**
     * Include moves before starting node from gameNode.
     * 
     * @param inc
     */
    public void setIncludePastToDiagram(boolean inc) {
        includePastToDiagram = inc;
    } // end of setIncludePastToDiagram()

    /**
     * Past moves to include.
     * 
     * @return
     */
    public Integer getIncludePastMoves() {
        return includePastMoves;
    } // end of getIncludePastMoves()

    /**
     * Past moves to include.
     * 
     * @param inc
     */
    public void setIncludePastMoves(Integer inc) {
        includePastMoves = inc;
    } // end of setIncludePastMoves()

    public String getDiagramTitle() {
        if (!isStartFigure()) {
            return null;
        }
        String val = getTextValues().get(title_id);
        if (val == null) {
            return "";
        }
        return val;
    } // end of getDiagramTitle()

    /**
     * Diagram title. Only set for a start figure.
     * 
     * @param diagramTitle
     */
    public void setDiagramTitle(String diagramTitle) {
        if (!isStartFigure()) {
            return;
        }
        getTextValues().put(title_id, diagramTitle);
    } // end of setDiagramTitle()

    /**
     * Get filename to export to.
     * 
     * @return
     */
    public String getExportName() {
        if (!isStartFigure()) {
            return null;
        }
        String val = getTextValues().get(export_id);
        if (val == null) {
            return "";
        }
        return val;
    } // end of getExportName()

    /**
     * Set filename for exporting.
     * 
     * @param name
     */
    public void setExportName(String name) {
        if (!isStartFigure()) {
            return;
        }
        getTextValues().put(export_id, name);
    } // end of setExportName()

    /**
     * Where to start move numbering if not keeping move number parity.
     * 
     * @return
     */
    public Integer getNewNumber() {
        return fieldNewNumber;
    } // end of getNewNumber()

    /**
     * Where to start move numbering if not keeping move number parity.
     * 
     * @param newNumber
     */
    public void setNewNumber(Integer newNumber) {
        fieldNewNumber = newNumber;
    } // end of setNewNumber()

    /**
     * Show exceptions.
     * 
     * @return
     */
    public boolean isPrintExceptions() {
        return getElements().isExceptions();
    } // end of isPrintExceptions()

    /**
     * Show exceptions.
     * 
     * @param printExceptions
     */
    public void setPrintExceptions(boolean printExceptions) {
        getElements().setExceptions(printExceptions);
    } // end of setPrintExceptions()

    /**
     * Show handicap points.
     * 
     * @return
     */
    public boolean isPrintHCPoints() {
        return getElements().isHcPoints();
    } // end of isPrintHCPoints()

    /**
     * Show handicap points.
     * 
     * @param printHCPoints
     */
    public void setPrintHCPoints(boolean printHCPoints) {
        getElements().setHcPoints(printHCPoints);
    } // end of setPrintHCPoints()

    /**
     * Scale stone numbers.
     * 
     * @return
     */
    public boolean isScaleNumbers() {
        return scaleNumbers;
    } // end of isScaleNumbers()

    /**
     * Scale stone numbers.
     * 
     * @param scaleNumbers
     */
    public void setScaleNumbers(boolean scaleNumbers) {
        this.scaleNumbers = scaleNumbers;
    } // end of setScaleNumbers()

    /**
     * Display stone numbers.
     * 
     * @return
     */
    public boolean isShowNumbers() {
        return showNumbers;
    } // end of isShowNumbers()

    /**
     * Display stone numbers.
     * 
     * @param show
     */
    public void setShowNumbers(boolean show) {
        showNumbers = show;
    } // end of setShowNumbers()

    /**
     * Points to view.
     * 
     * @param areas
     */
    public void setViewedPoints(Collection<BoardPosition> areas) {
        if (areas != null) {
            BoardObjectArray v = new BoardObjectArray();
            for (BoardPosition pos : areas) {
                BoardView m = new BoardView();
                m.setPosition(pos);
                v.add(m);
            }
            setView(v);
        } else {
            setView(null);
        }
    } // end of setViewedPoints()

    /**
     * Diagram elements, created on demand.
     * 
     * @return
     */
    public DiagramElements getElements() {
        if (elements == null) {
            elements = new DiagramElements(1);
        }
        return elements;
    } // end of getElements()

    public void setElements(DiagramElements e) {
        elements = (DiagramElements) e.clone();
    } // end of setElements()

    /**
     * Save a part of the diagram options.
     * 
     * @param prop
     */
    public void saveOptions(SettingStorage prop) {
        prop.setString("title", getDiagramTitle());
        prop.setBoolean("shownumber", showNumbers);
        prop.setInteger("adjustnumber", getNewNumber());
        prop.setBoolean("removecaptured", removeCaptured);
        prop.setInteger("adjustnumber", getNewNumber());
    } // end of saveOptions()

    /**
     * Set up the options for this element.
     */
    public void loadOptions(SettingStorage prop) {
        setDiagramTitle(prop.getString("title", getDiagramTitle()));
        showNumbers = prop.isBoolean("shownumber", showNumbers);
        setNewNumber(prop.getInteger("adjustnumber", getNewNumber()));
        removeCaptured = prop.isBoolean("removecaptured", removeCaptured);
    } // end of loadOptions()

    @Override
    public void merge(FamilyValue val) {
        super.merge(val);
        ValueFigure fval = (ValueFigure) val;
        fieldStartFigure |= fval.fieldStartFigure;
        fieldShowWholeBoard |= fval.fieldShowWholeBoard;
        // Merge view points with the other value.
        if (fieldShowWholeBoard) {
            fieldView = null;
        } else if (fieldView != null && fval.fieldView != null) {
            mergeRetain(fieldView, fval.fieldView);
        } else if (fieldView == null) {
            fieldView = fval.fieldView;
        } // end if
        visibleArea = null;
        showNumbers |= fval.showNumbers;
        scaleNumbers |= fval.scaleNumbers;
        removeCaptured &= fval.removeCaptured;
        includePastToDiagram &= fval.includePastToDiagram;
    } // end of ValueFigure.merge()

    @Override
    public void applyValue(Game game, Node node, Diagram d) {
        // Adjust starting move numbers if necessary.
        if (getNewNumber() != null) {
            int num = getNewNumber().intValue();
            d.setKeepMoveNumberParity(false);
            d.setNextMoveNumber(num);
        } // end if
        BoardArea view = getVisibleArea();
        boolean buildView = d.getGeneration().isAllowHide();
        if (isStartFigure()) {
            d.setPrintAreaApplied(buildView);
            d.setDiagramTitle(getDiagramTitle());
            d.setExportName(getExportName());
            if (view == null && !getShowWholeBoard()) {
                // No own view: reapply existing print bounds.
                if (d.getPrintBounds() != null) {
                    d.setPrintBounds(d.getPrintBounds());
                    d.applyPrintBounds(buildView);
                } // end if
            } else {
                if (getShowWholeBoard()) {
                    d.setPrintBounds(null);
                } else if (view != null) {
                    d.setPrintBounds(view);
                }
                d.applyPrintBounds(buildView);
            } // end if
        } // end if
    } // end of applyValue()

    @Override
    public void clearValue(Game game, Node node, Diagram d) {
    } // end of clearValue()

} // end of class ValueFigure


// end of file.
