package alromex.sgf.board;

import alromex.sgf.BoardObject;

/**
 * A text label on a point (LB); no text (L of FF[3]) means a label given
 * automatically.
 */
public class BoardLabel extends BoardObject {

    private static final long serialVersionUID = 1L;

    private String label;

    @Override
    public int getType() {
        return TYPE_LABEL;
    }

    /**
     * The text, null for an automatic label.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

} // end of class BoardLabel
