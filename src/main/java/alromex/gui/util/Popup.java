package alromex.gui.util;

import javax.swing.JPopupMenu;

/**
 * Popup menu of the editor panes.
 */
public class Popup extends JPopupMenu {
}
