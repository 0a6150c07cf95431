package alromex.sgf.database;

import alromex.sgf.SGFUtil;

/**
 * Error of the game database. Holds also the database log, which the
 * database setup window lists.
 */
public class GameDatabaseError extends Exception {

	private static final SGFUtil.Log log = new SGFUtil.Log();

	public GameDatabaseError(String message) {
		super(message);
	}

	public GameDatabaseError(String message, Throwable cause) {
		super(message, cause);
	}

	public GameDatabaseError(Throwable cause) {
		super(cause);
	}

	/** The database log. */
	public static SGFUtil.Log getLog() {
		return log;
	}

	/** Add a message to the database log. */
	public static void storeToLog(String message) {
		log.add(message, null);
	}

	/** Add a message with its exception to the database log. */
	public static void storeToLog(String message, Throwable t) {
		log.add(message, t);
	}

	/** Add this error to the database log. */
	public void store(String context) {
		storeToLog(context + ": " + getMessage(), this);
	}
}
