package alromex.sgf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Named setting values kept between runs in a properties file of the program's settings folder.
 * A section shares the file of its storage and puts its name in front of its keys.
 */
public class SettingStorage {
    private final Properties values;
    private final File file;
    private final String prefix;

    /**
     * Opens the storage kept in the file <code>name.properties</code> of the settings folder and
     * reads the values saved there.
     */
    public SettingStorage(String name) {
        this(new Properties(), new File(getSettingsFolder(), name + ".properties"), "");
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    values.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                SGFUtil.printLog("Cannot read settings " + file, e);
            }
        }
    }

    private SettingStorage(Properties values, File file, String prefix) {
        this.values = values;
        this.file = file;
        this.prefix = prefix;
    }

    /** Returns the folder that holds the settings of the program. */
    public static File getSettingsFolder() {
        return new File(System.getProperty("user.home"), ".alromex");
    }

    /** Returns the section of this storage whose keys start with the given name. */
    public SettingStorage getSection(String name) {
        return new SettingStorage(values, file, prefix + name + ".");
    }

    /** Writes all values of the file to the settings folder. */
    public void save() {
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                values.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            SGFUtil.printLog("Cannot write settings " + file, e);
        }
    }

    /** Sets a text value; null removes the key. */
    public void setString(String key, String value) {
        if (value == null) {
            values.remove(prefix + key);
        } else {
            values.setProperty(prefix + key, value);
        }
    }

    /** Returns a text value, or def when the key is not set. */
    public String getString(String key, String def) {
        return values.getProperty(prefix + key, def);
    }

    /** Sets a boolean value. */
    public void setBoolean(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    /** Returns a boolean value, or def when the key is not set. */
    public boolean isBoolean(String key, boolean def) {
        String s = getString(key, null);
        return (s == null) ? def : Boolean.parseBoolean(s);
    }

    /** Sets an integer value; null removes the key. */
    public void setInteger(String key, Integer value) {
        setString(key, (value == null) ? null : value.toString());
    }

    /** Returns an integer value, or def when the key is not set. */
    public Integer getInteger(String key, Integer def) {
        String s = getString(key, null);
        return (s == null) ? def : Integer.valueOf(s);
    }
}
