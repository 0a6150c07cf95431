package alromex.gui.database;

import alromex.gui.Utilities;

import java.text.MessageFormat;

/**
 * A text row of a result column that stands for a list of games.
 */
public class GamelistText {

	private GamelistModel games;
	private String label;

	/**
	 * Creates the row.
	 * @param games the games the row stands for
	 * @param label text of the row
	 */
	public GamelistText(GamelistModel games, String label) {
		this.games = games;
		this.label = label;
	}

	/** @return the number of games as a tool tip */
	public String getToolTip() {
		return MessageFormat.format(Utilities.getString("alromex/text/EditText", "SEARCH_GAMES"),
				games.getSize());
	}

	public String toString() {
		return label;
	}
}
