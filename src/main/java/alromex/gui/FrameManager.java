package alromex.gui;

import alromex.gui.database.SearchManager;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.util.GamePosition;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * The start of the program and the list of its editor windows: one window per open SGF file.
 */
public class FrameManager {
	private static FrameManager manager = new FrameManager();

	private ArrayList<EditorFrame> frames = new ArrayList<EditorFrame>();

	public static FrameManager getFrameManager() {
		return manager;
	}

	/** Opens an editor window for each file named, or one with an empty game. */
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (String a : args)
					manager.openFile(new File(a));
				if (manager.frames.isEmpty())
					manager.openFile(null);
			}
		});
		SearchManager.getSearchManager();
	}

	/**
	 * Open an editor window for a file (a file already open comes to the front), or for a new
	 * empty game when the file is null.
	 */
	public void openFile(File file) {
		SGFFile sgf;
		if (file == null) {
			sgf = new SGFFile();
			sgf.addGame(new Game());
		} else {
			EditorFrame w = findFrame(file);
			if (w != null) {
				w.toFront();
				return;
			}
			try {
				sgf = FileOperations.readFile(file);
			} catch (Exception ex) {
				FileOperations.showFileReadError(null, file, ex);
				return;
			}
			if (sgf.getGame().length == 0)
				sgf.addGame(new Game());
		}
		addFrame(new EditorFrame(sgf));
	}

	private void addFrame(EditorFrame w) {
		frames.add(w);
		w.setVisible(true);
	}

	/** Ask for files and open them. */
	void openFiles(Component parent) {
		File[] files = FileOperations.chooseFiles(parent);
		if (files != null) {
			for (File f : files)
				openFile(f);
		}
	}

	private EditorFrame findFrame(File file) {
		for (EditorFrame w : frames) {
			File f = w.getSGFFile().getFile();
			if (f != null && f.getAbsoluteFile().equals(file.getAbsoluteFile()))
				return w;
		}
		return null;
	}

	/** The collection of a file open in an editor window, null if it is not open. */
	public SGFFile findOpenFile(File file) {
		EditorFrame w = findFrame(file);
		return w == null ? null : w.getSGFFile();
	}

	/** Show the game of a position in an editor window, its node current. */
	public void openGamePositionFrame(GamePosition pos) {
		Game g = pos.getSGFGame();
		if (g == null)
			return;
		SGFFile sgf = g.getSGFFile();
		EditorFrame w = sgf.getFile() == null ? null : findFrame(sgf.getFile());
		Node n;
		if (w != null) {
			g = w.getSGFFile().getGame()[Arrays.asList(sgf.getGame()).indexOf(g)];
			n = pos.getNode(g);
		} else {
			w = new EditorFrame(sgf);
			addFrame(w);
			n = pos.getNode();
		}
		w.showGame(g, n);
	}

	/**
	 * Close a window after asking to save its changes; closing the last one ends the program.
	 * @return false if the user kept the window open
	 */
	boolean closeFrame(EditorFrame w) {
		if (!w.canClose())
			return false;
		frames.remove(w);
		w.dispose();
		if (frames.isEmpty())
			System.exit(0);
		return true;
	}

	/** Close all windows, which ends the program unless the user keeps one open. */
	void exit() {
		for (EditorFrame w : new ArrayList<EditorFrame>(frames)) {
			if (!closeFrame(w))
				return;
		}
	}
}
