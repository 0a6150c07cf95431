/*
 * Keeps one gameEquality row per game in step with the game's hash column, using column 0 of the
 * new row as the game key: fire first tries to update an existing row and inserts only when no row
 * matched.
 */
package alromex.sgf.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.h2.api.Trigger;

/**
 * Trigger on the games table: keeps the row of the game in gameEquality
 * equal to the hash of the game.
 */
public class UpdateGameHash implements Trigger {

	public UpdateGameHash() {
	}

	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type) {
	}

	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		PreparedStatement st = conn.prepareStatement("UPDATE gameEquality SET equality=? WHERE game=?");
		try {
			st.setObject(1, newRow[DbConnection.DB_GAMES_HASH_POS]);
			st.setObject(2, newRow[0]);
			// An update count above zero means the row already existed, so the insert below is
			// skipped. The finally block still closes the statement on that return.
			if (st.executeUpdate() > 0)
				return;
		} finally {
			st.close();
		}
		st = conn.prepareStatement("INSERT INTO gameEquality (game,equality) VALUES(?,?)");
		try {
			st.setObject(1, newRow[0]);
			st.setObject(2, newRow[DbConnection.DB_GAMES_HASH_POS]);
			st.executeUpdate();
		} finally {
			st.close();
		}
	}

	public void close() {
	}

	public void remove() {
	}
}
