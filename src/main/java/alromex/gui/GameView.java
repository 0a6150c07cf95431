package alromex.gui;

import alromex.sgf.BoardArea;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.GameTreeChangeEvent;
import alromex.sgf.GameTreeChangeListener;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One game shown in an editor: the game, the current location and node, the current path (the
 * line of nodes from the root through the current node to its end), the selection, the diagram
 * of the current node, the colour to move next, the area marked on the board, the edit mode and
 * the edit actions. The panels listen to its properties "game", "currentNode", "currentPath",
 * "nextMoveColor", "markedArea" and "editMode".
 */
public class GameView implements GameChangeListener, GameTreeChangeListener {
	/** Edit mode: a click on the board plays a move. */
	public static final int MODE_PLAY = 0;
	/** Edit mode: a drag on the board marks an area. */
	public static final int MODE_MARK = 1;

	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	private UserSelection selection = new UserSelection();
	private EditActions actions;
	private Game game;
	private Location currentLocation;
	private Node currentNode;
	private List<Node> currentPath = new ArrayList<Node>();
	private HashSet<Node> pathSet = new HashSet<Node>();
	private Diagram diagram;
	private int nextMoveColor;
	private BoardArea markedArea;
	private int editMode = MODE_PLAY;

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	public Game getGame() {
		return game;
	}

	/** Show a game; its root node becomes current. */
	public void setGame(Game g) {
		Game old = game;
		if (old != null) {
			old.removeGameChangeListener(this);
			old.removeGameTreeChangeListener(this);
		}
		game = g;
		if (g != null) {
			g.addGameChangeListener(this);
			g.addGameTreeChangeListener(this);
		}
		Node oldNode = currentNode;
		currentNode = g == null ? null : g.getRootNode();
		currentLocation = currentNode;
		markedArea = null;
		selection.setRange(currentNode, currentNode, false);
		support.firePropertyChange("game", old, g);
		currentChanged(oldNode, null);
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	/** The current node; for a variation its first node. */
	public Node getCurrentNode() {
		return currentNode;
	}

	/** Make a location current and select it alone. */
	public void setCurrentLocation(Location l) {
		setCurrentRange(l, l);
	}

	/** Make a location current and select the siblings from it to another. */
	public void setCurrentRange(Location from, Location to) {
		Node oldNode = currentNode;
		List<Node> oldPath = currentPath;
		currentLocation = from;
		if (from instanceof Variation) {
			Variation v = (Variation)from;
			currentNode = v.getChildCount() > 0 ? v.getNodeAt(0) : v.getParentNode();
		} else
			currentNode = (Node)from;
		selection.setRange(from, to, true);
		currentChanged(oldNode, oldPath);
	}

	/** Select the locations returned by Game.editMoveTree, the first one current. */
	public void setCurrentRange(Location[] moved) {
		if (moved != null && moved.length > 0)
			setCurrentRange(moved[0], moved[moved.length - 1]);
	}

	private void currentChanged(Node oldNode, List<Node> oldPath) {
		diagram = null;
		if (oldPath != null) {
			oldPath = new ArrayList<Node>(oldPath);
			for (int ct = oldPath.size() - 1; ct >= 0; ct--) {
				if (!isInGame(oldPath.get(ct)))
					oldPath.remove(ct);
			}
		}
		currentPath = currentNode == null ? new ArrayList<Node>()
			: game.getLinearSequence(currentNode, null);
		pathSet = new HashSet<Node>(currentPath);
		support.firePropertyChange("currentPath", oldPath, currentPath);
		// a node moved in the tree stays current but its diagram changes: tell the panels anyway
		support.firePropertyChange("currentNode", oldNode == currentNode ? null : oldNode, currentNode);
		updateNextMoveColor();
	}

	private boolean isInGame(Location l) {
		while (l.getParent() != null)
			l = l.getParent();
		return l == game.getRoot();
	}

	/** The nodes from the root through the current node to the end of its line. */
	public List<Node> getCurrentPath() {
		return currentPath;
	}

	/** True if the node is on the current path. */
	public boolean isInCurrentPath(Node n) {
		return pathSet.contains(n);
	}

	/** The screen diagram of the current node. */
	public Diagram getCurrentDiagram() {
		if (diagram == null && currentNode != null)
			diagram = Diagram.getDiagram(game, currentNode, DiagramGeneration.SCREEN);
		return diagram;
	}

	/** Colour of the next move: 1 black, 2 white, 0 not known. */
	public int getNextMoveColor() {
		return nextMoveColor;
	}

	private void updateNextMoveColor() {
		int old = nextMoveColor;
		nextMoveColor = getCurrentDiagram() == null ? 0 : diagram.getNextMoveColor();
		support.firePropertyChange("nextMoveColor", old, nextMoveColor);
	}

	public UserSelection getSelection() {
		return selection;
	}

	public EditActions getActions() {
		if (actions == null)
			actions = new EditActions(this);
		return actions;
	}

	/** The area marked on the board for a position search, null if none. */
	public BoardArea getMarkedArea() {
		return markedArea;
	}

	public void setMarkedArea(BoardArea area) {
		BoardArea old = markedArea;
		markedArea = area;
		support.firePropertyChange("markedArea", old, area);
	}

	/** What the mouse does on the board: MODE_PLAY or MODE_MARK. */
	public int getEditMode() {
		return editMode;
	}

	/** Set the edit mode; going back to play mode drops the marked area. */
	public void setEditMode(int mode) {
		int old = editMode;
		editMode = mode;
		if (mode == MODE_PLAY)
			setMarkedArea(null);
		support.firePropertyChange("editMode", old, mode);
	}

	public void gameModified(GameChangeEvent evt) {
		diagram = null;
		updateNextMoveColor();
	}

	public void gameTreeModified(GameTreeChangeEvent evt) {
		diagram = null;
		if (currentLocation == null || !isInGame(currentLocation))
			setCurrentLocation(game.getRootNode());
	}
}
