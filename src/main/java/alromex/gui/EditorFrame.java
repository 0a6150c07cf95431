/*
 * Builds the editor window for one SGF collection and tracks whether it has unsaved changes. The
 * constructor registers the frame as a listener on every game of the collection, so a change to
 * any game, shown or not, sets the modified flag and puts " *" into the title. All panels and
 * menus share one GameView. Closing goes through FrameManager.closeFrame, which calls canClose,
 * and only a successful save clears the flag.
 */
package alromex.gui;

import alromex.gui.editor.StatusPanel;
import alromex.gui.editor.TerritoryCountPanel;
import alromex.gui.view.BoardComponent;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.GameTreeChangeListener;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The editor window of one SGF collection: the board view in the centre, the game tree at the
 * left, the status and the territory count at the right, and the menus.
 */
public class EditorFrame extends JFrame implements GameChangeListener, GameTreeChangeListener {
	private static final long serialVersionUID = 1L;

	private SGFFile sgfFile;
	private GameView gameView = new GameView();
	/**
	 * True after any game or tree change event and false again only after save succeeds; it drives
	 * the title star and the close prompt.
	 */
	private boolean modified;

	/** A window showing the first game of a collection. */
	public EditorFrame(SGFFile f) {
		sgfFile = f;
		for (Game g : f.getGame()) {
			g.addGameChangeListener(this);
			g.addGameTreeChangeListener(this);
		}
		// The actions get this frame before initComponents builds the menus from them.
		gameView.getActions().setFrame(this);
		initComponents();
		// Index 0 needs at least one game; FrameManager.openFile adds an empty game to a file read
		// with none.
		gameView.setGame(f.getGame()[0]);
		updateTitle();
	}

	private void initComponents() {
		EditActions a = gameView.getActions();
		treePane = new TreePane();
		boardView = new BoardComponent();
		statusPanel = new StatusPanel();
		territoryPanel = new TerritoryCountPanel();

		// The window is not disposed on its own; windowClosing lets FrameManager ask about saving,
		// and the window stays open if the user cancels.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				boardView.requestFocusInWindow();
			}
			public void windowClosing(WindowEvent e) {
				FrameManager.getFrameManager().closeFrame(EditorFrame.this);
			}
		});
		JMenuBar bar = new JMenuBar();
		bar.add(menu(a, "MENU_FILE", "NEW", "OPEN", "SAVE", "SAVE_AS", null, "EXPORT", "PRINT_WIZARD", null,
			"CLOSE", "EXIT"));
		bar.add(menu(a, "MENU_EDIT", "DELETE_NODE", "DELETE_VAR", "MOVE_VAR_UP", "MOVE_VAR_DOWN",
			"MOVE_VAR_MAIN", "MOVE_VAR_GAME", "MOVE_TO_VAR"));
		bar.add(menu(a, "MENU_SETTINGS", "STYLE_EDITOR", "EXPORT_STYLE", "GENERATION_OPTIONS"));
		bar.add(menu(a, "MENU_DATABASE", "DB_SETUP", "DB_SEARCH"));
		setJMenuBar(bar);

		treePane.setPreferredSize(new Dimension(240, 400));
		boardView.setPreferredSize(new Dimension(500, 500));
		JPanel side = new JPanel(new BorderLayout());
		side.add(statusPanel, BorderLayout.CENTER);
		side.add(territoryPanel, BorderLayout.SOUTH);
		side.setPreferredSize(new Dimension(260, 400));
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, boardView), BorderLayout.CENTER);
		getContentPane().add(side, BorderLayout.EAST);
		treePane.setGameView(gameView);
		boardView.setGameView(gameView);
		statusPanel.setGameView(gameView);
		territoryPanel.setGameView(gameView);
		pack();
		setLocationByPlatform(true);
	}

	/**
	 * Each name is looked up as an action, and a null adds a separator, so the two nulls of the
	 * file menu split it into three groups.
	 */
	private static JMenu menu(EditActions a, String key, String... names) {
		JMenu m = new JMenu(Utilities.getString(EditActions.BUNDLE, key));
		for (String n : names) {
			if (n == null)
				m.addSeparator();
			else
				m.add(a.getAction(n));
		}
		return m;
	}

	/** The collection shown. */
	public SGFFile getSGFFile() {
		return sgfFile;
	}

	public GameView getGameView() {
		return gameView;
	}

	/** Show a game of the collection with a node current, and bring the window to the front. */
	void showGame(Game g, Node n) {
		// The call is skipped for the game already shown, because setGame makes the root current
		// and drops the marked area.
		if (gameView.getGame() != g)
			gameView.setGame(g);
		if (n != null)
			gameView.setCurrentLocation(n);
		toFront();
	}

	private String getFileName() {
		// A collection with no file yet, such as a new game, is titled with the untitled text.
		return sgfFile.getFile() == null ? Utilities.getString(EditActions.BUNDLE, "FRAME_UNTITLED")
			: sgfFile.getFile().getName();
	}

	private void updateTitle() {
		setTitle(modified ? getFileName() + " *" : getFileName());
	}

	private void setModified(boolean m) {
		modified = m;
		updateTitle();
	}

	public void gameModified(GameChangeEvent evt) {
		setModified(true);
	}

	public void gameTreeModified(GameTreeChangeEvent evt) {
		setModified(true);
	}

	/**
	 * Write the collection to its file, or to a chosen one.
	 * @return true if it was written
	 */
	boolean save(boolean askName) {
		// saveFile returns false on a cancelled dialog, a refused overwrite or a write error, and
		// then the flag stays set.
		if (!FileOperations.saveFile(this, sgfFile, askName))
			return false;
		setModified(false);
		return true;
	}

	/** Ask whether to save the changes; false if the user cancels. */
	boolean canClose() {
		if (!modified)
			return true;
		int r = JOptionPane.showConfirmDialog(this, MessageFormat.format(
			Utilities.getString(EditActions.BUNDLE, "FRAME_SAVE_CHANGES"), getFileName()), getTitle(),
			JOptionPane.YES_NO_CANCEL_OPTION);
		// NO closes without saving and YES closes only if the save works. Cancel or a dismissed
		// dialog keeps the window. save(false) asks for a name only when the collection has no
		// file.
		return r == JOptionPane.NO_OPTION || (r == JOptionPane.YES_OPTION && save(false));
	}

	private TreePane treePane;
	private BoardComponent boardView;
	private StatusPanel statusPanel;
	private TerritoryCountPanel territoryPanel;
}
