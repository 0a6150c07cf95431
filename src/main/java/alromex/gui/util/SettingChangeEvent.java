package alromex.gui.util;

import java.util.EventObject;

/**
 * Tells a {@link SettingChangeListener} that a setting of the source changed.
 */
public class SettingChangeEvent extends EventObject {
    /** Creates the event for the settings object that changed. */
    public SettingChangeEvent(Object source) {
        super(source);
    }
}
