package alromex.gui.setting;

import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;
import alromex.sgf.SettingStorage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A set of named setting values with defaults. A changed value is saved to the storage the set
 * was loaded from and the listeners of the set are told.
 */
public class SettingSet {
    private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    private ArrayList<SettingChangeListener> listeners = new ArrayList<SettingChangeListener>();
    private SettingStorage storage;

    /** Adds a setting with its default value; called from the constructors of the subclasses. */
    protected void addSetting(String id, Object def) {
        values.put(id, def);
    }

    /** Reads the saved values from the storage, where later changes are saved. */
    public void load(SettingStorage prop) {
        storage = prop;
        for (String id : values.keySet()) {
            String s = prop.getString(id, null);
            if (s != null) {
                values.put(id, decode(s, values.get(id)));
            }
        }
    }

    /** Returns the ids of the settings in their order. */
    public List<String> getSettingIds() {
        return new ArrayList<String>(values.keySet());
    }

    /** Returns the value of a setting. */
    public Object getSettingValue(String id) {
        return values.get(id);
    }

    /**
     * Sets the value of a setting, saves it and tells the listeners. It always counts as a change,
     * also when the value object is the one already set.
     */
    public void setSettingValue(String id, Object value) {
        values.put(id, value);
        if (storage != null) {
            storage.setString(id, (value instanceof Color)
                    ? Integer.toString(((Color)value).getRGB()) : value.toString());
            storage.save();
        }
        SettingChangeEvent e = new SettingChangeEvent(this);
        for (SettingChangeListener l : new ArrayList<SettingChangeListener>(listeners)) {
            l.settingChanged(e);
        }
    }

    public void addSettingChangeListener(SettingChangeListener l) {
        listeners.add(l);
    }

    public void removeSettingChangeListener(SettingChangeListener l) {
        listeners.remove(l);
    }

    protected double getDouble(String id) {
        return ((Double)values.get(id)).doubleValue();
    }

    protected int getInt(String id) {
        return ((Integer)values.get(id)).intValue();
    }

    protected boolean isSet(String id) {
        return ((Boolean)values.get(id)).booleanValue();
    }

    /** Reads a stored value as the type of its default. */
    private static Object decode(String s, Object def) {
        if (def instanceof Double) {
            return Double.valueOf(s);
        }
        if (def instanceof Integer) {
            return Integer.valueOf(s);
        }
        if (def instanceof Boolean) {
            return Boolean.valueOf(s);
        }
        if (def instanceof Color) {
            return new Color(Integer.parseInt(s), true);
        }
        if (def instanceof FontInfo) {
            return FontInfo.valueOf(s);
        }
        if (def instanceof List) {
            // stored as "[1, 0, 2]"
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (String v : s.replaceAll("[\\[\\] ]", "").split(",")) {
                list.add(Integer.valueOf(v));
            }
            return list;
        }
        return s;
    }
}
