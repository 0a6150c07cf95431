package alromex.gui.database;

import alromex.sgf.SettingStorage;
import alromex.sgf.database.SearchRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the game database: its folder, the folders it indexes and
 * the period of the background update. Kept in the settings folder.
 */
public class DatabaseSettings {

	private static DatabaseSettings settings;

	private SettingStorage store = new SettingStorage("DatabaseSettings");

	/** @return the database settings of the program */
	public static synchronized DatabaseSettings getDatabaseSettings() {
		if (settings == null) {
			settings = new DatabaseSettings();
		}
		return settings;
	}

	/** @return hours between background updates, 0 for never */
	public int getBackgroundUpdate() {
		return store.getInteger("backgroundUpdate", 24).intValue();
	}

	/** @param hours hours between background updates, 0 for never */
	public void setBackgroundUpdate(int hours) {
		store.setInteger("backgroundUpdate", hours);
		store.save();
	}

	/** @return folder of the database, the default folder when none is set */
	public String getDatabasePath() {
		return store.getString("databasePath", getDefaultDbPath().getPath());
	}

	/** @param path folder of the database */
	public void setDatabasePath(String path) {
		store.setString("databasePath", path);
		store.save();
	}

	/** @return the folders indexed by the database */
	public List<SearchRoot> getSearchPath() {
		ArrayList<SearchRoot> roots = new ArrayList<SearchRoot>();
		int count = store.getInteger("searchPath.count", 0).intValue();
		for (int ct = 0; ct < count; ct++) {
			roots.add(new SearchRoot(store.getString("searchPath." + ct, ""), store.isBoolean("searchZip." + ct, false)));
		}
		return roots;
	}

	/** @param roots the folders indexed by the database */
	public void setSearchPath(List<SearchRoot> roots) {
		store.setInteger("searchPath.count", roots.size());
		for (int ct = 0; ct < roots.size(); ct++) {
			store.setString("searchPath." + ct, roots.get(ct).getPath());
			store.setBoolean("searchZip." + ct, roots.get(ct).isIndexZip());
		}
		store.save();
	}

	/** @return the database folder used when none is set */
	public File getDefaultDbPath() {
		return new File(SettingStorage.getSettingsFolder(), "database");
	}
}
