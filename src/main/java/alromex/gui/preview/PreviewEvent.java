package alromex.gui.preview;

import alromex.sgf.Node;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * A mouse action on a diagram of a preview.
 */
@SuppressWarnings("serial")
public class PreviewEvent extends EventObject {

    private Node node;
    private MouseEvent mouseEvent;

    /**
     * Creates the event.
     * @param source the preview
     * @param node the node starting the diagram
     * @param mouseEvent the mouse event
     */
    public PreviewEvent(Object source, Node node, MouseEvent mouseEvent) {
        super(source);
        this.node = node;
        this.mouseEvent = mouseEvent;
    }

    /** @return the node starting the diagram */
    public Node getNode() {
        return node;
    }

    /** @return the mouse event */
    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }
}
