/*
 * Passes H2 engine events to the shared database log of GameDatabaseError; startup with its URL,
 * SQL errors and closing are logged, while opening and progress are ignored.
 */
package alromex.sgf.database;

import java.sql.SQLException;

import org.h2.api.DatabaseEventListener;

/**
 * Writes the events of the database engine to the database log.
 */
public class DbEventListener implements DatabaseEventListener {

	public DbEventListener() {
	}

	public void init(String url) {
		GameDatabaseError.storeToLog("Database " + url);
	}

	public void opened() {
	}

	public void exceptionThrown(SQLException e, String sql) {
		// The exception is logged beside the failing statement.
		GameDatabaseError.storeToLog("Database exception in " + sql, e);
	}

	public void setProgress(int state, String name, int x, int max) {
	}

	public void closingDatabase() {
		GameDatabaseError.storeToLog("Database closing");
	}
}
