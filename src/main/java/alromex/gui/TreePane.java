/*
 * TreePane shows the move tree of the game held by a GameView in a JTree and keeps the tree and
 * the view in step in both directions. Property, selection, game and game-tree events from the
 * view and its game arrive here and are passed to the tree model, usually as GameChangeEvents that
 * name only the locations whose look changed. Mouse presses, drags and releases on the tree become
 * view calls that select locations, extend a selection, open the edit popup or move a selected run
 * of moves through Game.editMoveTree. setGameView must be called before any events or mouse input
 * can be handled, since nearly every handler reads gameView.
 */
package alromex.gui;

import alromex.gui.tree.FilterTreeModel;
import alromex.gui.tree.GameTreeModel;
import alromex.gui.tree.NodeRenderer;
import alromex.gui.util.Popup;
import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.GameTreeChangeListener;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TreePane extends JPanel
	implements DiagramCache, GameChangeListener, GameTreeChangeListener,
	TreeSelectionListener, UserSelectionListener,
	PropertyChangeListener, SettingChangeListener
{
	private GameView gameView;
	private Game game;
	private GameTreeModel model;
	private NodeRenderer renderer;
	/**
	 * Icon size read from GuiSettings; each tree row is one pixel taller than this.
	 */
	private int moveSize;

	// The locations the tree currently displays as selected.
	// If these differ from the selection of the game view then a model event will be fired.
	private HashSet<Location> selectedLocations = new HashSet<Location>();
	
	/**
	 * Mouse gesture state: mousePressed resets all of it, mouseDragged and mouseReleased read it
	 * to decide between popup, drag-and-drop and a plain click.
	 */
	private boolean popupGoing = false;
	private boolean dragGoing = false;
	private boolean dragCanDrop = false;
	private Location dragStart;

	private JPopupMenu treePopup;
	private JMenuItem menuItems[];
	/**
	 * Action names for the popup; entry ct supplies the action of menuItems[ct], so the two arrays
	 * share their order.
	 */
	private String menuActions[] = {
		"DELETE_NODE",
		"DELETE_VAR",
		"MOVE_VAR_UP",
		"MOVE_VAR_DOWN",
		"MOVE_VAR_MAIN",
		"MOVE_VAR_GAME",
		"MOVE_TO_VAR"
	};

	public void settingChanged(SettingChangeEvent e) {
		// The event is never read, so propertyChange can call this with null; nodesChanged from
		// the root makes every row re-render at the new size.
		moveSize = GuiSettings.getGuiSettings().getMoveIconSize();
		nodeTree.setRowHeight(moveSize+1);
		model.nodesChanged(model.getRootLocation());
		nodeTree.repaint();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Events come both from the GameView and from its Game, because setGame also registers
		// this object on the game.
		if (evt.getPropertyName().equals("currentNode"))
			 updateSelected();
		else if (evt.getPropertyName().equals("game"))
			 setGame(gameView.getGame());
		else if (evt.getPropertyName().equals("variationStyle"))
			setGame(gameView.getGame());
		else if (evt.getPropertyName().equals("boardOptions"))
			settingChanged(null);
		else if (evt.getPropertyName().equals("currentPath"))
			updateCurrentPath((List<Node>)evt.getNewValue(),
				(List<Node>)evt.getOldValue());
	}

	public void selectionModified(UserSelectionEvent evt) {
		updateSelected();
	}

	public void gameTreeModified(GameTreeChangeEvent evt) {
 		 // Both forwarders need model to be set, which reloadTree does whenever a game is present.
 		 model.gameTreeModified(evt);
	}

	public void gameModified(GameChangeEvent evt) {
 		 model.gameModified(evt);
	}

	public void valueChanged(TreeSelectionEvent event) {
		TreePath path = event.getNewLeadSelectionPath();
		if (path != null)
			getGameView().setCurrentLocation((Location)path.getLastPathComponent());
	} 

	/** Creates new form TreePane */
    public TreePane() {
		initComponents();

		moveSize = GuiSettings.getGuiSettings().getMoveIconSize();

		nodeTree.getSelectionModel().addTreeSelectionListener(this);
		// Passing null makes JTree install an empty selection model, so the tree holds no
		// selection of its own; which rows look selected depends on the model events fired by
		// updateSelected.
		nodeTree.setSelectionModel(null);

		renderer = new NodeRenderer();
		renderer.setDiagramSource(this);
		renderer.setIconTextGap(1);
		renderer.setIcon(null);
		renderer.setOpenIcon(null);
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.configureTree(nodeTree);
		// Replaces the fixed height of 19 set in initComponents with moveSize+1.
		checkRowHeight();
		nodeTree.setCellRenderer(renderer);
		// Board setting changes from the renderer's graphic come back to settingChanged.
		renderer.getBoardGraphic().addSettingChangeListener(this);
		ToolTipManager.sharedInstance().registerComponent(nodeTree);
	}

	private void initComponents() {
		treeScroll = new JScrollPane();
		nodeTree = new JTree();
		FormListener formListener = new FormListener();

		setLayout(new BorderLayout());
		treeScroll.setBorder(null);
		treeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		nodeTree.setBackground(Utilities.getEditBackgroundColor());
		nodeTree.setRootVisible(false);
		nodeTree.setRowHeight(19);
		nodeTree.setShowsRootHandles(true);
		nodeTree.addMouseMotionListener(formListener);
		nodeTree.addMouseListener(formListener);
		treeScroll.setViewportView(nodeTree);
		add(treeScroll, BorderLayout.CENTER);
	}

	/**
	 * Routes mouse events from nodeTree to the three handlers below; clicks, enter, exit and plain
	 * moves are ignored.
	 */
	private class FormListener implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener {
		FormListener() {}
		public void mouseClicked(java.awt.event.MouseEvent evt) {
		}
		public void mouseEntered(java.awt.event.MouseEvent evt) {
		}
		public void mouseExited(java.awt.event.MouseEvent evt) {
		}
		public void mousePressed(java.awt.event.MouseEvent evt) {
			if (evt.getSource() == nodeTree) {
				nodeTreeMousePressed(evt);
			}
		}
		public void mouseReleased(java.awt.event.MouseEvent evt) {
			if (evt.getSource() == nodeTree) {
				nodeTreeMouseReleased(evt);
			}
		}
		public void mouseDragged(java.awt.event.MouseEvent evt) {
			if (evt.getSource() == nodeTree) {
				nodeTreeMouseDragged(evt);
			}
		}
		public void mouseMoved(java.awt.event.MouseEvent evt) {
		}
	}

	private void nodeTreeMouseReleased(java.awt.event.MouseEvent evt) {
		Location l = findLocation(evt.getX(), evt.getY());
		// Popup case: the event point is shifted from the source component's screen position to
		// this pane's, because the popup is shown relative to this pane.
		if (popupGoing) {
			popupGoing = false;
			configurePopup();
			Component comp = evt.getComponent();
			int x = evt.getX(); int y = evt.getY();
			if (comp != null) {
				Point cloc = comp.getLocationOnScreen();
				Point tloc = getLocationOnScreen();
				x += cloc.x-tloc.x; y+= cloc.y-tloc.y;
			}
			treePopup.show(this, x, y);
			return;
		} else if (dragGoing) {
			nodeTree.setCursor(Cursor.getDefaultCursor());
			dragGoing = false;
			if (!canDropTo(l))
				return;
			UserSelection s = gameView.getSelection();
			Location dragSelectionParent = s.getLocationParent();

			int dragSelectionStart = s.getLocationStart();
			int dragSelectionEnd = s.getLocationEnd();

			// By default the selection is inserted just after the drop target under the target's
			// parent: a target at index 3 gives newPos 4.
			Location newParent = l.getParent();

			int newPos = newParent.getIndex(l)+1;

			// When the target's parent is a different kind of Location than the selection's
			// parent, the moves become the first children of the target instead; with variation
			// order 1 and a Node target at index 3, newPos 4 picks the child at index 2 as the new
			// parent.
			if (newParent.getClass() != dragSelectionParent.getClass()) {
				if (gameView.getGame().getVariationOrder() == 1
					&& l instanceof Node && newPos > 1) {
					l = newParent.getChildAt(newPos-2);
				}
				newParent = l;
				newPos = 0;
			}
			// Dropping into the moved range itself does nothing: with a selection from 2 to 5
			// under the same parent, newPos 3 returns without editing.
			if (newParent == dragSelectionParent && dragSelectionStart <= newPos &&
					newPos < dragSelectionEnd)
				return;
			gameView.setCurrentRange(game.editMoveTree(
				dragSelectionParent, dragSelectionStart,
				dragSelectionEnd, newParent, newPos, true));
			return;
		} else if (dragStart != null && dragStart != l)
			return;
		else if (l == null)
			return;
		else if (!Utilities.isFirstMouse(evt))
			return;
		else if ((evt.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0) {
			// Shift-click extends from the current location to the clicked one, but only among
			// siblings.
			Location curr = gameView.getCurrentLocation();
			// Can only do a multi select if location is siblings
			if (l.getParent() != curr.getParent())
				return;
			gameView.setCurrentRange(curr, l);
		} else
			gameView.setCurrentRange(l, l);
	}

	private void nodeTreeMouseDragged(java.awt.event.MouseEvent evt) {
		// A drag only starts when the press landed inside the selection, and only once the pointer
		// reaches a location outside that selection.
		if (dragStart == null)
			return;
		Location l = findLocation(evt.getX(), evt.getY());
		if (!dragGoing) {
			if (l == dragStart)
				return;
			if (gameView.getSelection().isLocationInsideSelection(l))
				return;
			dragGoing = true;
			dragCanDrop = canDropTo(l);
			if (dragCanDrop)
				nodeTree.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			else
				nodeTree.setCursor(Cursor.getDefaultCursor());
		} else {
			// The cursor is reset only when droppability flips, not on every motion event.
			boolean canDrop = canDropTo(l);
			if (dragCanDrop != canDrop) {
				dragCanDrop = canDrop;
				if (dragCanDrop)
					nodeTree.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				else
					nodeTree.setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	private void nodeTreeMousePressed(java.awt.event.MouseEvent evt) {
		Location pos = findLocation(evt.getX(), evt.getY());
		// A press that is not a first-button press arms the popup, which opens on release.
		boolean mouseDragSelect = Utilities.isFirstMouse(evt);
		popupGoing = false;
		dragGoing = false;
		dragStart = null;
		if (mouseDragSelect) {
			UserSelection s = gameView.getSelection();
			if (s.isLocationInsideSelection(pos))
				dragStart = pos;
		} else
			popupGoing = true;
	}

	private JScrollPane treeScroll;
	private JTree nodeTree;

    public GameView getGameView() {
		return gameView;
	}

	private void setGame(Game g) {
		Game oldGame = game;
		game = g;
		if (oldGame!= null) {
			oldGame.removeGameChangeListener(this);
			oldGame.removeGameTreeChangeListener(this);
			oldGame.removePropertyChangeListener(this);
		}
		if (game != null) {
			game.addGameChangeListener(this);
			game.addGameTreeChangeListener(this);
			game.addPropertyChangeListener(this);
		}
		reloadTree();
	}
    /**
     * The old view's property and selection listeners are removed before the new ones are added,
     * so only one view reaches this pane.
     */
    public void setGameView(GameView gameView) {
		GameView oldGameView = this.gameView;
		this.gameView = gameView;

		if (oldGameView != null) {
			oldGameView.removePropertyChangeListener(this);
			oldGameView.getSelection().removeUserSelectionListener(this);
		}
		if (gameView != null) {
			gameView.addPropertyChangeListener(this);
			gameView.getSelection().addUserSelectionListener(this);
		}

		renderer.setGameView(gameView);
		setGame(gameView !=null ? gameView.getGame() : null);
	}

	// keep the tree's row height in sync with the move icon size
	private void checkRowHeight() {
		if (nodeTree.getRowHeight() != moveSize+1)
			nodeTree.setRowHeight(moveSize+1);
	}

	public JPopupMenu getPopupMenu() {
		// The popup and one empty item per action name are built once; configurePopup binds the
		// view's current actions each time it is shown.
		if (treePopup == null) {
			treePopup = new Popup();
			menuItems = new JMenuItem[menuActions.length];
			for (int ct = 0; ct < menuItems.length; ct++) {
				menuItems[ct] = new JMenuItem();
				treePopup.add(menuItems[ct]);
			}
		}
		return treePopup;
	}

	private void configurePopup() {
		getPopupMenu();

		EditActions actions = gameView.getActions();
		for (int ct = 0; ct < menuItems.length; ct++) {
			menuItems[ct].setAction(actions.getAction(menuActions[ct]));
		}
	}

	private boolean canDropTo(Location target) {
		if (target == null)
			return false;
		if (gameView.getSelection().isLocationInsideSelection(target))
			return false;
		return true;
	}

	private Location findLocation(int x, int y) {
		// The closest row is taken even when the point lies beside it; the renderer is set up for
		// that row's location and maps the point, made relative to the cell's top-left corner, to
		// a location.
		TreePath path = nodeTree.getClosestPathForLocation(x, y);
		Rectangle b = nodeTree.getPathBounds(path);
		Location loc = (Location)path.getLastPathComponent();
		NodeRenderer r = (NodeRenderer)renderer.getTreeCellRendererComponent
			(nodeTree, loc, false, false, false, 1, false);
		return r.getLocationFromPoint(x - b.x, y - b.y);
	}

	void updateCurrentPath(List<Node> path, List<Node> oldPath) {
		// Changed nodes are the symmetric difference of the two paths: old [a,b,c] and new [a,b,d]
		// give {c,d}; with no old path every node of the new path counts.
		HashSet<Node> changed = new HashSet<Node>(path);
		if (oldPath != null) {
			Iterator<Node> iter = oldPath.iterator();
			while (iter.hasNext()) {
				Node n = iter.next();
				if (changed.contains(n))
					changed.remove(n);
				else
					changed.add(n);
			}
		}
		if (changed.size() == 0)
			return;

		GameChangeEvent ch = new GameChangeEvent(game);
		// Only tree rows are repainted, not the board.
		ch.setBoardChanged(false);

		Iterator iter = changed.iterator();
		while (iter.hasNext())
			ch.addModifiedLocation((Location)iter.next());
		model.gameModified(ch);
	}

	void updateSelected() {
		checkRowHeight();

		TreePath path = model.getPath(gameView.getCurrentLocation());
		nodeTree.makeVisible(path);
		int row = nodeTree.getRowForPath(path);
		Rectangle rect = nodeTree.getVisibleRect();
		int startRow = nodeTree.getClosestRowForLocation(0, rect.y);
		int endRow = nodeTree.getClosestRowForLocation(0,rect.y+rect.height);
		// Keeps up to three rows of margin around the current row: with visible rows 10 to 30,
		// (30-10-1)/3 = 6, so limit is 3 and row 11 scrolls to row 8; a view too short for a
		// margin gives limit 0 and scrolls the row itself.
		int limit = Math.min(3, (endRow - startRow - 1)/3);
		if (limit < 1)
			nodeTree.scrollRowToVisible(row);
		else if (row < startRow+limit)
			nodeTree.scrollRowToVisible(Math.max(row-limit, 0));
		else
			nodeTree.scrollRowToVisible(Math.min(row+limit, nodeTree.getRowCount()-1));

		HashSet<Location> selSet = new HashSet<Location>(gameView.getSelection().getLocationSet());
		if (selectedLocations.equals(selSet))
			return;
		// OK we need to recalculate the selection and find out what has changed from what was previously selected

		HashSet<Location> changedSet = new HashSet<Location>(selSet);
		changedSet.removeAll(selectedLocations);
		selectedLocations.removeAll(selSet);
		changedSet.addAll(selectedLocations);
		selectedLocations = selSet;

		GameChangeEvent ch = new GameChangeEvent(game);
		ch.setBoardChanged(true);
		Iterator iter = changedSet.iterator();
		while (iter.hasNext()) {
			ch.addModifiedLocation((Location)iter.next());
		}
		model.gameModified(ch);
	}

	public void reloadTree() {
		// The game is read from the view, not from the game field.
		Game g = getGame();
		if (g != null) {
			// A new filtered model is built for each game; updateSelected then scrolls to the
			// current location and repaints selection changes against it.
			model = new FilterTreeModel(g);
			nodeTree.setModel(model);
			updateSelected();
		} else
			nodeTree.setModel(null);
	}

	/**
	 * DiagramCache lookup used by the renderer, which was given this pane as its diagram source;
	 * null until a view is set.
	 */
	public Diagram getCurrentDiagram() {
		if (gameView == null)
			return null;
		return gameView.getCurrentDiagram();
	}

	public Game getGame() {
		if (gameView == null)
			return null;
		return gameView.getGame();
	}
}
