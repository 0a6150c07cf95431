/*
 * Holds the time left and the periods or moves left for each player, as FamilyTime.readProperty
 * fills them and writeValue reads them. Each field is null until set, and isEmpty is true only
 * when all four are null. merge fills only the fields that are still null, so a time already
 * present wins over the merged one. applyValue and clearValue do nothing, so time values never
 * change the diagram.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;

/**
 * Contains the value of the time family: time left (BL, WL, seconds) and
 * periods or moves left (OB, OW).
 */
public class ValueTime extends FamilyValue {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds as a Double, so fractional times such as 12.5 are kept; null means the property was
     * not given.
     */
    private Double blackLeft;
    private Integer blackPeriod;
    private Double whiteLeft;
    private Integer whitePeriod;

    public Double getBlackLeft() {
        return blackLeft;
    }

    public void setBlackLeft(Double left) {
        blackLeft = left;
    }

    public Integer getBlackPeriod() {
        return blackPeriod;
    }

    public void setBlackPeriod(Integer period) {
        blackPeriod = period;
    }

    public Double getWhiteLeft() {
        return whiteLeft;
    }

    public void setWhiteLeft(Double left) {
        whiteLeft = left;
    }

    public Integer getWhitePeriod() {
        return whitePeriod;
    }

    public void setWhitePeriod(Integer period) {
        whitePeriod = period;
    }

    @Override
    public boolean isEmpty() {
        return blackLeft == null && blackPeriod == null && whiteLeft == null && whitePeriod == null;
    }

    @Override
    public FamilyDef getFamily() {
        return FamilyTime.getFamilyTime();
    }

    @Override
    public void merge(FamilyValue val) {
        super.merge(val);
        ValueTime t = (ValueTime) val;
        // Example: this value has BL 300 and the other has BL 200 and OB 5; the result is BL 300
        // and OB 5.
        if (blackLeft == null)
            blackLeft = t.blackLeft;
        if (blackPeriod == null)
            blackPeriod = t.blackPeriod;
        if (whiteLeft == null)
            whiteLeft = t.whiteLeft;
        if (whitePeriod == null)
            whitePeriod = t.whitePeriod;
    }

    @Override
    public void applyValue(Game game, Node node, Diagram d) {
    }

    @Override
    public void clearValue(Game game, Node node, Diagram d) {
    }

} // end of class ValueTime
