package alromex.gui.view;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;

import java.util.HashMap;
import java.util.Set;

/**
 * The overlays of one paint pass: marked points, marked areas, selected objects and variation
 * labels. Any of them may be null.
 */
public class PaintExtra {
   public BoardArea points;
   public BoardArea areas;
   public Set<BoardObject> selected;
   public HashMap<BoardPosition, String> varLabels;

   /** Creates the overlay data of a paint pass. */
   public PaintExtra(BoardArea points, BoardArea areas, Set<BoardObject> selected,
         HashMap<BoardPosition, String> varLabels) {
      this.points = points;
      this.areas = areas;
      this.selected = selected;
      this.varLabels = varLabels;
   }
}
