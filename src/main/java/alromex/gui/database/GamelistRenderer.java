package alromex.gui.database;

import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.browse.GameColumnModel;
import alromex.sgf.Game;
import alromex.sgf.database.SearchPosition;
import alromex.sgf.database.SearchResult;
import alromex.sgf.util.GamePosition;
import alromex.sgf.util.GameSource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the games of a search result: players, file and, for searches that
 * allow differences, the number of differing points.
 */
public class GamelistRenderer extends DefaultListCellRenderer implements BrowseCellRenderer {

	private SearchResult result;

	/** Sets the result whose games are shown. */
	public void setSearchResult(SearchResult r) {
		result = r;
	}

	public void configureList(JList list) {
		// rows of a fixed size, so that only the shown games are read
		list.setPrototypeCellValue("Name of the black player - Name of the white player  file-name.sgf");
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof GamePosition) {
			GamePosition p = (GamePosition) value;
			Game g = p.getSGFGame();
			GameSource gs = p.getGameSource();
			String text = g == null ? "" : GameColumnModel.getPlayers(g.getFirstGameinfo());
			text += gs == null ? "" : (text.length() > 0 ? "  " : "") + gs.getFileName();
			if (p instanceof SearchPosition && result != null
					&& result.getSearch().getPattern().getIgnoreMatchLimit() > 1)
				text += "  (" + ((SearchPosition) p).getDiff() + ")";
			setText(text);
		}
		return this;
	}
}
