package alromex.sgf.database;

import java.util.Date;

/**
 * State of a database, filled by DbConnection.dbStat.
 */
public class DbStatus {
	/** Count of games, files and directories. */
	public int[] sizes = new int[3];
	/** Is an update needed? */
	public boolean[] bstat = new boolean[1];
	/** Time of creation, of the start of the running update and of the last complete update. */
	public Date[] dates = new Date[3];

	public DbStatus() {
	}
}
