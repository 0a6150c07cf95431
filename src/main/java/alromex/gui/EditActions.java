package alromex.gui;

import alromex.export.ExportGeneration;
import alromex.export.MediaFactory;
import alromex.gui.database.DatabaseSetupPanel;
import alromex.gui.database.SearchManager;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseWizardDialog;
import alromex.gui.editor.ExportStylePanel;
import alromex.gui.print.ExportDialog;
import alromex.gui.print.wizard.PrintWizardState;
import alromex.gui.setting.graphic.StyleEditor;
import alromex.sgf.BatchEdit;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFUtil;
import alromex.sgf.Variation;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The actions of an editor window's menus and of its game tree popup. The file actions work on
 * the window's collection, the tree actions on the selection of the game view (the selected
 * nodes or variations, else the current node and its variation).
 */
public class EditActions {
	static final String BUNDLE = "alromex/text/EditText";

	/** The names of the actions; the text of each is ACTION_name in EditText. */
	static final String[] NAMES = { "NEW", "OPEN", "SAVE", "SAVE_AS", "EXPORT", "PRINT_WIZARD", "CLOSE",
		"EXIT", "DELETE_NODE", "DELETE_VAR", "MOVE_VAR_UP", "MOVE_VAR_DOWN", "MOVE_VAR_MAIN",
		"MOVE_VAR_GAME", "MOVE_TO_VAR", "STYLE_EDITOR", "EXPORT_STYLE", "GENERATION_OPTIONS",
		"DB_SETUP", "DB_SEARCH" };

	private GameView gameView;
	private EditorFrame frame;
	private HashMap<String, Action> actions = new HashMap<String, Action>();

	private class EditAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private String name;

		EditAction(String name) {
			super(Utilities.getString(BUNDLE, "ACTION_" + name));
			this.name = name;
		}

		public void actionPerformed(ActionEvent e) {
			perform(name);
		}
	}

	public EditActions(GameView v) {
		gameView = v;
		for (String n : NAMES)
			actions.put(n, new EditAction(n));
		setKey("NEW", KeyEvent.VK_N);
		setKey("OPEN", KeyEvent.VK_O);
		setKey("SAVE", KeyEvent.VK_S);
		setKey("CLOSE", KeyEvent.VK_W);
		setKey("EXIT", KeyEvent.VK_Q);
	}

	private void setKey(String name, int key) {
		actions.get(name).putValue(Action.ACCELERATOR_KEY,
			KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
	}

	/** The action of a name. */
	public Action getAction(String name) {
		return actions.get(name);
	}

	/** The window the file and dialog actions work in. */
	void setFrame(EditorFrame f) {
		frame = f;
	}

	void perform(String name) {
		FrameManager fm = FrameManager.getFrameManager();
		if (name.equals("NEW")) {
			fm.openFile(null);
		} else if (name.equals("OPEN")) {
			fm.openFiles(frame);
		} else if (name.equals("SAVE") || name.equals("SAVE_AS")) {
			frame.save(name.equals("SAVE_AS"));
		} else if (name.equals("EXPORT")) {
			ExportDialog d = new ExportDialog(frame, true);
			d.setGameView(gameView);
			d.initJob();
			d.setVisible(true);
			try {
				if (d.getReturnStatus() == ExportDialog.RET_OK)
					d.getJob().print();
			} catch (PrinterException ex) {
				SGFUtil.printLog("export", ex);
				JOptionPane.showMessageDialog(frame, ex.getMessage(), Utilities.getString(BUNDLE, "ACTION_EXPORT"),
					JOptionPane.ERROR_MESSAGE);
			}
		} else if (name.equals("PRINT_WIZARD")) {
			new BaseWizardDialog(frame, new PrintWizardState(gameView)).setVisible(true);
		} else if (name.equals("CLOSE")) {
			fm.closeFrame(frame);
		} else if (name.equals("EXIT")) {
			fm.exit();
		} else if (name.equals("STYLE_EDITOR")) {
			new BaseDialog(frame, new StyleEditor(), 22).setVisible(true);
		} else if (name.equals("EXPORT_STYLE")) {
			showGraphicOptionDialog(frame, 3);
		} else if (name.equals("GENERATION_OPTIONS")) {
			showGenerationOptionDialog(frame);
		} else if (name.equals("DB_SETUP")) {
			BaseDialog d = new BaseDialog(frame, new DatabaseSetupPanel());
			d.setValue(null);
			d.setVisible(true);
		} else if (name.equals("DB_SEARCH")) {
			SearchManager.getSearchManager().searchPosition(frame, gameView);
		} else {
			editTree(name);
		}
	}

	/** Show the options of the comment export generation in a modal dialog. */
	public void showGenerationOptionDialog(Component c) {
		ExportGeneration g = MediaFactory.getFactory().getGeneration(
			UserSettings.getSettings().getGraphicStyle(3).getGeneration());
		BaseDialog d = new BaseDialog(JOptionPane.getFrameForComponent(c), g.getConfigurationPanel(), 22);
		d.setValue(g.getConfiguration());
		d.setVisible(true);
		if (d.getReturnStatus() == BaseDialog.RET_OK)
			g.getConfigurations().save();
	}

	/** Show a graphic style (its export format and options) in a modal dialog. */
	public void showGraphicOptionDialog(Component c, int style) {
		ExportStylePanel p = new ExportStylePanel();
		p.setMediaList(MediaFactory.getFactory().getMediaList());
		BaseDialog d = new BaseDialog(JOptionPane.getFrameForComponent(c), p, 22);
		d.setValue(UserSettings.getSettings().getGraphicStyle(style));
		d.setVisible(true);
	}

	/** The selected locations when they are nodes (or variations), else null. */
	private Location[] selected(boolean nodes) {
		UserSelection s = gameView.getSelection();
		Location p = s.getLocationParent();
		if (p == null || (p instanceof Variation) != nodes)
			return null;
		Location[] res = new Location[s.getLocationEnd() - s.getLocationStart()];
		for (int ct = 0; ct < res.length; ct++)
			res[ct] = p.getChildAt(s.getLocationStart() + ct);
		return res;
	}

	/** The selected variations, or the variation of the current node; null for the root. */
	private Location[] variations() {
		Location[] v = selected(false);
		if (v == null && gameView.getCurrentNode() != null)
			v = new Location[] { gameView.getCurrentNode().getParentVariation() };
		return v == null || v[0].getParent() == null ? null : v;
	}

	/**
	 * The tree actions. A variation branching from a node is an alternative to the rest of the
	 * node's variation, which is the main line there.
	 */
	private void editTree(String name) {
		Game game = gameView.getGame();
		Node current = gameView.getCurrentNode();
		if (name.equals("DELETE_NODE") || name.equals("MOVE_TO_VAR")) {
			Location[] nodes = selected(true);
			if (nodes == null || nodes[0] == game.getRootNode())
				return;
			Node first = (Node)nodes[0];
			Variation v = first.getParentVariation();
			Node prev = first.getPrevious();
			BatchEdit e = new BatchEdit(game);
			if (name.equals("DELETE_NODE")) {
				for (Location n : nodes)
					e.addDeleteLocationTree((Node)n);
				Node next = prev != null ? prev : v.getParentNode();
				gameView.setCurrentLocation(next);
				game.editBatch(e);
				gameView.setCurrentLocation(next);
			} else if (prev != null) {
				// the nodes from the first selected one to the end of the variation
				int end = v.getChildCount();
				for (int ct = v.getIndex(first); ct < end; ct++)
					e.addDeleteLocationTree(v.getNodeAt(ct));
				e.addVariation(prev, first);
				for (int ct = v.getIndex(first) + 1; ct < end; ct++)
					e.insertNode(v.getNodeAt(ct - 1), v.getNodeAt(ct));
				game.editBatch(e);
				gameView.setCurrentLocation(first);
			}
			return;
		}
		Location[] vars = variations();
		if (vars == null)
			return;
		Node p = (Node)vars[0].getParent();
		int inx = p.getIndex(vars[0]);
		int end = inx + vars.length;
		Location[] res = null;
		if (name.equals("DELETE_VAR")) {
			gameView.setCurrentLocation(p);
			BatchEdit e = new BatchEdit(game);
			for (Location v : vars) {
				for (int ct = 0; ct < v.getChildCount(); ct++)
					e.addDeleteLocationTree((Node)v.getChildAt(ct));
			}
			game.editBatch(e);
			gameView.setCurrentLocation(p);
			return;
		} else if (name.equals("MOVE_VAR_UP") && inx > 0) {
			res = game.editMoveTree(p, inx, end, p, inx - 1, false);
		} else if (name.equals("MOVE_VAR_DOWN") && end < p.getChildCount()) {
			res = game.editMoveTree(p, inx, end, p, end + 1, false);
		} else if (name.equals("MOVE_VAR_MAIN")) {
			makeMain((Variation)vars[0]);
		} else if (name.equals("MOVE_VAR_GAME")) {
			for (Variation v = (Variation)vars[0]; v.getParentNode() != null; ) {
				Variation up = v.getParentNode().getParentVariation();
				makeMain(v);
				v = up;
			}
		}
		if (res != null && selected(false) != null)
			gameView.setCurrentRange(res);
		else
			gameView.setCurrentLocation(current);
	}

	/** Swap a variation with the main line after its parent node (the rest of that variation). */
	private void makeMain(Variation v) {
		Game game = gameView.getGame();
		Node p = v.getParentNode();
		Variation pv = p.getParentVariation();
		int start = pv.getIndex(p) + 1;
		int rest = pv.getChildCount() - start;
		int n = v.getChildCount();
		if (n == 0)
			return;
		game.editMoveTree(v, 0, n, pv, start, rest == 0);
		if (rest > 0)
			game.editMoveTree(pv, start + n, start + n + rest, v, 0, false);
	}
}
