package alromex.gui.editor;

import alromex.sgf.SGFUtil;
import alromex.sgf.SettingStorage;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The remembered state of a dialog or wizard: a bean whose getter and setter pairs are
 * kept as XML in the settings folder, in a file named by its storage name and a key.
 */
public abstract class BaseState {

	/**
	 * Name of the state in the settings folder.
	 * @return the storage name
	 */
	protected abstract String getStorageName();

	File getStateFile(String key) {
		return new File(SettingStorage.getSettingsFolder(), getStorageName() + "." + key + ".xml");
	}

	/**
	 * Load the state saved under a key.
	 * @param key key of the state, e.g. "Dialog"
	 * @return the saved state, or null if none was saved or it cannot be read
	 */
	public BaseState loadNewState(String key) {
		File f = getStateFile(key);
		if (!f.exists()) {
			return null;
		}
		try {
			XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(f)));
			try {
				return (BaseState) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// unreadable or of another class: start from the defaults
			SGFUtil.printLog("Reading state " + f, e);
			return null;
		}
	}

	/**
	 * Save this state under a key.
	 * @param key key of the state
	 */
	public void saveState(String key) {
		File f = getStateFile(key);
		f.getParentFile().mkdirs();
		try {
			XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(f)));
			out.writeObject(this);
			out.close();
		} catch (IOException e) {
			SGFUtil.printLog("Saving state " + f, e);
		}
	}
}
