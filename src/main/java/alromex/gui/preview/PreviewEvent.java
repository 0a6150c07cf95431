package alromex.gui.preview;

import java.util.EventObject;

/**
 * A mouse action on a diagram of a preview.
 */
@SuppressWarnings("serial")
public class PreviewEvent extends EventObject {

    /**
     * Creates the event.
     * @param source the preview
     */
    public PreviewEvent(Object source) {
        super(source);
    }
}
