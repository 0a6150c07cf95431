package alromex.gui.browse;

import alromex.gui.FrameManager;
import alromex.gui.Utilities;
import alromex.gui.view.CachedBoardMetrics;
import alromex.gui.view.SgfText;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.util.GamePosition;
import alromex.sgf.util.GameSource;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A column of the game tree: the nodes of a variation, or the variations
 * that follow a node. Choosing a row shows what follows it; a double-click
 * opens the game at the row.
 */
public class GameColumnModel extends AbstractListModel implements ColumnModel {

	private Game game;
	private Location parent;
	private Node node;
	private GamePosition gamePos;
	private Node gameInfo;

	/**
	 * Creates a column.
	 * @param g the game
	 * @param parent the variation or node whose children are the rows
	 * @param n the row chosen at first, or null
	 */
	public GameColumnModel(Game g, Location parent, Node n) {
		game = g;
		this.parent = parent;
		node = n;
	}

	/** Sets the position the column was opened for; its source is the game's source. */
	public void setGamePos(GamePosition p) {
		gamePos = p;
	}

	/** Sets the game info shown in the header. */
	public void setGameInfo(Node info) {
		gameInfo = info;
	}

	/** @return "black - white" of the game info node, "" when there is none */
	public static String getPlayers(Node info) {
		ValueInfo v = info == null ? null : info.getValueInfo();
		if (v == null)
			return "";
		return MessageFormat.format(Utilities.getString("alromex/text/EditText", "SEARCH_PLAYERS"),
				v.getBlackPlayer(), v.getWhitePlayer());
	}

	public int getSize() {
		return parent.getChildCount();
	}

	public Object getElementAt(int index) {
		return parent.getChildAt(index);
	}

	public boolean isChildLeaf(int index) {
		return parent.getChildAt(index).getChildCount() == 0;
	}

	public ColumnModel getChildModel(int index) {
		GameColumnModel m = new GameColumnModel(game, parent.getChildAt(index), null);
		m.setGamePos(gamePos);
		return m;
	}

	public int getDefaultSelectionIndex() {
		return node == null ? -1 : parent.getIndex(node);
	}

	public void doubleClick(int index) {
		Location l = parent.getChildAt(index);
		final Node n = l instanceof Node ? (Node) l : ((Variation) l).getNodeAt(0);
		GamePosition p = gamePos;
		if (p == null || p.getNode() != n) {
			p = new GamePosition() {
				public Node getNode() {
					return n;
				}

				public Node getNode(Game g) {
					// the node at the same place in a copy of the game
					ArrayList<Integer> path = new ArrayList<Integer>();
					for (Location c = n; c.getParent() != null; c = c.getParent())
						path.add(0, c.getParent().getIndex(c));
					Location c = g.getRoot();
					for (int i = 0; i < path.size(); i++)
						c = c.getChildAt(path.get(i));
					return (Node) c;
				}

				public Game getSGFGame() {
					return game;
				}

				public GameSource getGameSource() {
					return gamePos == null ? null : gamePos.getGameSource();
				}
			};
		}
		FrameManager.getFrameManager().openGamePositionFrame(p);
	}

	public String getToolTip(int index) {
		return null;
	}

	public BrowseCellRenderer getRenderer() {
		return new NodeCellRenderer();
	}

	public JComponent getHeader(JList list) {
		return gameInfo == null ? null : new JLabel(getPlayers(gameInfo));
	}

	/** Shows a node as its move and tree text, a variation as its letter. */
	static class NodeCellRenderer extends DefaultListCellRenderer implements BrowseCellRenderer {

		public void configureList(JList list) {
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof Node) {
				Node n = (Node) value;
				BoardMove m = n.getValueMove() == null ? null : n.getValueMove().getMove();
				setIcon(m == null ? null : CachedBoardMetrics.getIconRenderMetrics(list).getObjectIcon(m, 0));
				setText(" " + n.getTreeText());
			} else {
				Variation v = (Variation) value;
				setText(MessageFormat.format(Utilities.getString("TREE_VARIATION"),
						Character.toString(SgfText.variation2Char(v.getParentNode().getIndex(v) + 1))));
			}
			return this;
		}
	}
}
