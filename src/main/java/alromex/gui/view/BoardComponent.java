/*
 * Shows the current diagram of a GameView and turns mouse and key input into marking, navigation
 * or new moves. setGameView listens on the view and, through setGame, on its game; every change of
 * view, game or metrics settings only triggers a repaint. paintComponent lays out the metrics and
 * stores offsetX and offsetY, which pointAt subtracts to turn mouse pixels back into board points,
 * so hit testing uses the layout of the last paint. A press records the point that a later drag or
 * release is compared with.
 */
package alromex.gui.view;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;
import alromex.sgf.BatchEdit;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardPosition;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.property.ValueMove;
import alromex.sgf.view.Diagram;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The board of an editor window: the diagram of the current node, fitted to the component. In
 * play mode a click on an empty point plays a move of the next colour (an existing continuation
 * with that move becomes current instead); in mark mode a drag marks an area, a click beside the
 * board drops it. The arrow keys, Home, End and the mouse wheel step along the current path.
 */
public class BoardComponent extends JComponent implements PropertyChangeListener, GameChangeListener,
	SettingChangeListener
{
	private static final long serialVersionUID = 1L;

	private GameView gameView;
	private Game game;
	private BoardMetrics metrics = new BoardMetrics();
	/** Where the board was painted last. */
	private double offsetX, offsetY;
	/**
	 * Point under the last press, or null when the press was beside the board; it anchors a marked
	 * area and must match the release point for a move.
	 */
	private BoardPosition pressed;

	public BoardComponent() {
		metrics.setInteractive(true);
		metrics.setFitToArea(true);
		metrics.addSettingChangeListener(this);
		setOpaque(true);
		setFocusable(true);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				pressed = pointAt(e, false);
				if (gameView != null && gameView.getEditMode() == GameView.MODE_MARK)
					mark(pressed);
			}
			public void mouseDragged(MouseEvent e) {
				// A drag uses the nearest point, so dragging past the edge clamps the area to the
				// border; a drag that began beside the board marks nothing.
				if (gameView != null && gameView.getEditMode() == GameView.MODE_MARK && pressed != null)
					mark(pointAt(e, true));
			}
			public void mouseReleased(MouseEvent e) {
				BoardPosition p = pointAt(e, false);
				// Only a release on the same point as the press plays, so pressing on one point
				// and releasing on another does nothing.
				if (gameView != null && gameView.getEditMode() == GameView.MODE_PLAY && p != null
						&& p.equals(pressed) && Utilities.isFirstMouse(e))
					play(p);
			}
			public void mouseWheelMoved(MouseWheelEvent e) {
				step(e.getWheelRotation());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int k = e.getKeyCode();
				// Home and End pass half of Integer.MAX_VALUE; step adds it as a long, so the sum
				// cannot overflow before it is clamped to the first or last node.
				if (k == KeyEvent.VK_LEFT || k == KeyEvent.VK_UP)
					step(-1);
				else if (k == KeyEvent.VK_RIGHT || k == KeyEvent.VK_DOWN)
					step(1);
				else if (k == KeyEvent.VK_HOME)
					step(-Integer.MAX_VALUE / 2);
				else if (k == KeyEvent.VK_END)
					step(Integer.MAX_VALUE / 2);
			}
		});
	}

	/** Show a game view and follow its changes. */
	public void setGameView(GameView v) {
		// The old view loses this listener before it is replaced, so it no longer triggers
		// repaints here.
		if (gameView != null)
			gameView.removePropertyChangeListener(this);
		gameView = v;
		if (v != null)
			v.addPropertyChangeListener(this);
		setGame(v == null ? null : v.getGame());
	}

	private void setGame(Game g) {
		if (game != null)
			game.removeGameChangeListener(this);
		game = g;
		if (g != null)
			g.addGameChangeListener(this);
		repaint();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only the "game" property moves the game listener to the new game; all other properties
		// just repaint.
		if (evt.getPropertyName().equals("game"))
			setGame(gameView.getGame());
		repaint();
	}

	public void gameModified(GameChangeEvent evt) {
		repaint();
	}

	public void settingChanged(SettingChangeEvent e) {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		Diagram d = gameView == null ? null : gameView.getCurrentDiagram();
		if (d == null)
			return;
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		GraphicsMediaContext mc = new GraphicsMediaContext(g2);
		metrics.setPrintSize(getSize());
		metrics.setDiagram(d);
		metrics.updateDerived(mc);
		// the fit leaves out the title and the exceptions: shrink the board until they fit too
		double f = Math.min(getWidth() / metrics.getTotalX(), getHeight() / metrics.getTotalY());
		// Example: a 400 by 400 component with a total layout of 400 by 500 gives f = 0.8, so the
		// layout is redone for 320 by 320.
		if (f < 1) {
			metrics.setPrintSize(new Dimension((int)(getWidth() * f), (int)(getHeight() * f)));
			metrics.updateDerived(mc);
		}
		// Centres the layout, floored to whole pixels.
		offsetX = Math.floor((getWidth() - metrics.getTotalX()) / 2);
		offsetY = Math.floor((getHeight() - metrics.getTotalY()) / 2);
		g2.translate(offsetX, offsetY);
		metrics.paintBoard(mc, null, gameView.getMarkedArea(), null, null);
		g2.dispose();
	}

	/** The board point under the mouse; outside the board null, or the nearest point. */
	private BoardPosition pointAt(MouseEvent e, boolean nearest) {
		Diagram d = metrics.getDiagram();
		if (d == null)
			return null;
		// Rounding picks the nearest point on each axis before the bounds check.
		int x = (int)Math.round(metrics.invertBoardX(e.getX() - offsetX));
		int y = (int)Math.round(metrics.invertBoardY(e.getY() - offsetY));
		if (nearest) {
			x = Math.max(0, Math.min(x, d.getXSize() - 1));
			y = Math.max(0, Math.min(y, d.getYSize() - 1));
		} else if (x < 0 || y < 0 || x >= d.getXSize() || y >= d.getYSize())
			return null;
		return BoardPosition.getPosition(x, y);
	}

	private void mark(BoardPosition p) {
		// The area spans from the pressed point to p; a null p clears the marked area.
		gameView.setMarkedArea(p == null ? null : BoardArea.getArea(pressed.getX(), pressed.getY(), p.getX(), p.getY()));
	}

	/** Step along the current path. */
	private void step(int delta) {
		if (gameView == null || gameView.getCurrentNode() == null)
			return;
		List<Node> path = gameView.getCurrentPath();
		long inx = (long)path.indexOf(gameView.getCurrentNode()) + delta;
		Node n = path.get((int)Math.max(0, Math.min(inx, path.size() - 1)));
		// The current location is set only when the clamped node differs, so stepping past either
		// end does nothing.
		if (n != gameView.getCurrentNode())
			gameView.setCurrentLocation(n);
	}

	/** Play a move of the next colour after the current node. */
	private void play(BoardPosition p) {
		Diagram d = gameView.getCurrentDiagram();
		if (d.getBoard()[p.getX()][p.getY()].getStone() != null)
			return;
		// Colour 2 is used only when the view reports 2; any other value plays colour 1.
		int color = gameView.getNextMoveColor() == 2 ? 2 : 1;
		Node cur = gameView.getCurrentNode();
		Variation v = cur.getParentVariation();
		ArrayList<Node> next = new ArrayList<Node>();
		// Continuations are the node after cur in its own variation and the first node of each
		// child variation.
		if (v.getIndex(cur) + 1 < v.getChildCount())
			next.add(v.getNodeAt(v.getIndex(cur) + 1));
		for (int ct = 0; ct < cur.getChildCount(); ct++) {
			if (cur.getVariationAt(ct).getChildCount() > 0)
				next.add(cur.getVariationAt(ct).getNodeAt(0));
		}
		for (Node n : next) {
			BoardMove m = n.getValueMove() == null ? null : n.getValueMove().getMove();
			if (m != null && m.getColor() == color && p.equals(m.getPosition())) {
				gameView.setCurrentLocation(n);
				return;
			}
		}
		BoardMove m = new BoardMove();
		m.setColor(color);
		m.setPosition(p);
		ValueMove val = new ValueMove();
		val.setMove(m);
		Node n = new Node(val);
		BatchEdit e = new BatchEdit(gameView.getGame());
		// With no continuation the move is inserted after cur; otherwise it starts a new variation
		// beside the existing ones.
		if (next.isEmpty())
			e.insertNode(cur, n);
		else
			e.addVariation(cur, n);
		gameView.getGame().editBatch(e);
		gameView.setCurrentLocation(n);
	}
}
