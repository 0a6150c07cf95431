package alromex.gui.database;

import alromex.gui.Utilities;
import alromex.gui.browse.ColumnBrowser;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Window that shows a search while it runs: the matching positions, their
 * continuations, the games and their game trees in the columns of a browser.
 */
public class SearchResultWindow extends JFrame {

	private ResultModel model = new ResultModel();
	private ColumnBrowser browser = new ColumnBrowser();

	/**
	 * Creates the window of a search.
	 * @param search the search, not yet started
	 */
	public SearchResultWindow(Search search) {
		super(Utilities.getString("alromex/text/EditText", "SEARCH_RESULT_TITLE"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		model.setSearch(search);
		browser.setRootModel(model);
		getContentPane().add(browser);
		setSize(900, 560);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (model.getSearch().isSearchOngoing())
					model.cancelSearch();
			}
		});
	}

	/** @return the browser of the window */
	public ColumnBrowser getBrowser() {
		return browser;
	}

	/** @return the first column of the browser */
	public ResultModel getResultModel() {
		return model;
	}

	/**
	 * Opens a window for the search and starts the search.
	 * @param parent the window is placed over it
	 * @param search the search, not yet started
	 * @return the window
	 */
	public static SearchResultWindow showSearch(Component parent, Search search) {
		SearchResultWindow w = new SearchResultWindow(search);
		w.setLocationRelativeTo(parent);
		w.setVisible(true);
		w.model.start();
		return w;
	}
}
