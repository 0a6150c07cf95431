package alromex.gui.util;

/**
 * Receives a notice when a setting it listens to was changed.
 */
public interface SettingChangeListener {
    /** Called after a setting changed; the event may be null when the caller has none. */
    void settingChanged(SettingChangeEvent e);
}
