package alromex.gui.view;

import alromex.gui.Utilities;
import alromex.sgf.property.ValueTextBase;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramElements;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Display texts of game record values.
 */
public class SgfText {

   /** Returns the letter of a variation counted from 1: A to Z, then a to z. */
   public static char variation2Char(int n) {
      if (n <= 26) {
         return (char)('A' + n - 1);
      }
      return (char)('a' + n - 27);
   }

   /** Returns the display text of a property in a map of raw SGF values, "" when it is absent. */
   public static String getPropertyValue(String propId, Map<String, String> values) {
      String val = (values == null) ? null : values.get(propId);
      if (val == null) {
         return "";
      }
      return ValueTextBase.combineSGFString(val);
   }

   /**
    * Returns the diagram title as the diagram elements ask for it: the title, the range of the
    * moves shown, or both. Returns null when neither is shown.
    */
   public static String mergeDiagramRangeTitle(Diagram d) {
      DiagramElements e = d.getCurrentElem();
      String title = e.isTitle() ? d.getDiagramTitle() : null;
      String range = null;
      int first = d.getFirstMoveNumber();
      int last = d.getLastMoveNumber();
      if (e.isAddMoveRange() && (first <= last)) {
         range = (first == last)
               ? MessageFormat.format(Utilities.getSgfString("TEXT_MOVE_ONE"),
                     String.valueOf(first))
               : MessageFormat.format(Utilities.getSgfString("TEXT_MOVE_RANGE"),
                     String.valueOf(first), String.valueOf(last));
      }
      if ((title == null) || (title.length() == 0)) {
         return range;
      }
      if (range == null) {
         return title;
      }
      return MessageFormat.format(Utilities.getSgfString("TEXT_TITLE_RANGE"), title, range);
   }
}
