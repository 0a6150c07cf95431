package alromex.gui.print;

import alromex.export.ExportContext;
import alromex.gui.GameView;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.util.ArrayList;
import java.util.Collection;

/**
 * What the export takes: the picked figures of the current game, or every figure of every game
 * of the collection. A game without figures is exported as one diagram of its main line.
 */
public class ExportSelectionState {
	private boolean allGames = false;
	private Collection<Node> selected;

	/** Returns whether all games of the collection are exported. */
	public boolean isAllGames() {
		return allGames;
	}

	public void setAllGames(boolean allGames) {
		this.allGames = allGames;
	}

	/** Sets the figure nodes picked in the current game; null takes all. */
	public void setSelectedDiagrams(Collection<Node> nodes) {
		selected = nodes;
	}

	/**
	 * Puts the selected figures, each as its printed diagram, into the context.
	 * @param met Layout of the diagrams.
	 * @param ctx Export context to fill.
	 * @param gv View of the current game.
	 */
	public void addSelected(BoardMetrics met, ExportContext ctx, GameView gv) {
		Game current = gv.getGame();
		Game[] games = allGames ? current.getSGFFile().getGame() : new Game[] { current };
		for (int ct = 0; ct < games.length; ct++) {
			Collection<Node> figures = getFigures(games[ct]);
			for (Node n : figures) {
				if (allGames || (selected == null) || selected.contains(n)) {
					Diagram d = Diagram.getDiagram(games[ct], getFigureEnd(n), DiagramGeneration.PRINT);
					ctx.addDiagram(games[ct], n, d, met);
				}
			}
		}
	}

	/** Returns the nodes starting the figures of a game, or its root node when it has none. */
	static Collection<Node> getFigures(Game game) {
		Collection<Node> figures = game.getDiagramNodes();
		if (figures.isEmpty()) {
			figures = new ArrayList<Node>();
			figures.add(game.getRootNode());
		}
		return figures;
	}

	/** Returns the last node of the figure: the line goes on up to the next start figure. */
	static Node getFigureEnd(Node start) {
		Node cur = start;
		while (true) {
			Variation v = cur.getParentVariation();
			int inx = v.getIndex(cur);
			Node next;
			if (inx + 1 < v.getChildCount()) {
				next = v.getNodeAt(inx + 1);
			} else if (cur.getChildCount() > 0) {
				next = cur.getVariationAt(0).getNodeAt(0);
			} else {
				return cur;
			}
			if ((next.getValueFigure() != null) && next.getValueFigure().isStartFigure()) {
				return cur;
			}
			cur = next;
		}
	}
}
