package alromex.gui.view;

import alromex.sgf.GameConf;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

/**
 * Diagrams made by the user interface rather than by replaying a game.
 */
public class GuiDiagram {

   /** Returns a new empty 19x19 diagram for the screen; callers may set another size. */
   public static Diagram getEmptyDiagram() {
      return new Diagram(new GameConf(19, 19), DiagramGeneration.SCREEN);
   }
}
