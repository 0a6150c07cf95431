package alromex.gui.preview;

import java.util.EventListener;

/**
 * Listener of the mouse actions on the diagrams of a preview.
 */
public interface PreviewListener extends EventListener {

    /**
     * The popup menu was asked for on a diagram.
     * @param evt the diagram and the mouse event
     */
    void showPopupMenu(PreviewEvent evt);

    /**
     * A diagram was double-clicked.
     * @param evt the diagram and the mouse event
     */
    void doubleClick(PreviewEvent evt);
}
