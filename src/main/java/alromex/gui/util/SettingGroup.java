package alromex.gui.util;

import alromex.sgf.SettingStorage;

import java.util.ArrayList;

/**
 * The configurations of one media or generation with the id of the default one. The options
 * and the default are kept in the settings folder.
 */
public class SettingGroup {
    private ArrayList<SavedSettings> settings = new ArrayList<SavedSettings>();
    private SettingStorage storage;
    private String defaultId;

    /**
     * Builds the group from the first standard configuration and the others it creates, and loads
     * their saved options.
     */
    public SettingGroup(SavedSettings initial) {
        storage = new SettingStorage(initial.getClass().getSimpleName());
        settings.add(initial);
        for (int ct = 1; ct < initial.getDefaultCount(); ct++) {
            settings.add(initial.createInitial(ct));
        }
        for (int ct = 0; ct < settings.size(); ct++) {
            settings.get(ct).loadOptions(storage.getSection(Integer.toString(ct)));
        }
        defaultId = storage.getString("default", initial.getId());
    }

    /** Saves the options of all configurations and the default id. */
    public void save() {
        for (int ct = 0; ct < settings.size(); ct++) {
            settings.get(ct).saveOptions(storage.getSection(Integer.toString(ct)));
        }
        storage.setString("default", defaultId);
        storage.save();
    }

    public int getSettingCount() {
        return settings.size();
    }

    public SavedSettings getSetting(int inx) {
        return settings.get(inx);
    }

    /** Returns the index of the configuration with the id, or -1. */
    public int getById(String id) {
        for (int ct = 0; ct < settings.size(); ct++) {
            if (settings.get(ct).getId().equals(id)) {
                return ct;
            }
        }
        return -1;
    }

    /** Returns the configuration with the id, or null. */
    public SavedSettings getSettingById(String id) {
        int inx = getById(id);
        return (inx < 0) ? null : settings.get(inx);
    }

    /** Returns the id of the default configuration. */
    public String getDefaultId() {
        return defaultId;
    }

    /** Makes the configuration with the id the default and saves the group. */
    public void setDefaultId(String id) {
        defaultId = id;
        save();
    }
}
