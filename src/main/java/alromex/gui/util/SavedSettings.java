package alromex.gui.util;

import alromex.sgf.SettingStorage;

/**
 * One named configuration of a {@link SettingGroup}. A group starts with the standard
 * configurations made by createInitial and loads their saved options.
 */
public abstract class SavedSettings implements Cloneable {
    private String name;
    private String id;
    private int defaultValue;

    /**
     * Creates the configuration.
     * @param inx Index of the standard configuration it starts from.
     */
    public SavedSettings(int inx) {
        defaultValue = inx;
    }

    /** Returns the index of the standard configuration this one starts from. */
    public int getDefaultValue() {
        return defaultValue;
    }

    /** Returns the display name. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Returns the id that names this configuration in its group. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Sets the option values to their defaults; subclasses reset their own options. */
    public void reset() {
        // Name and id are set by the subclasses from the default value.
    }

    /** Saves the options; subclasses save their own options and call this one. */
    public void saveOptions(SettingStorage prop) {
        // The name and id are not options: they come from the default value.
    }

    /** Loads the options; subclasses load their own options and call this one. */
    public void loadOptions(SettingStorage prop) {
        // The name and id are not options: they come from the default value.
    }

    /** Creates the standard configuration of the given index. */
    public abstract SavedSettings createInitial(int inx);

    /** Returns the number of standard configurations. */
    public abstract int getDefaultCount();

    /** Returns a copy of this configuration. */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
