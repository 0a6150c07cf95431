package alromex.gui.print;

import alromex.sgf.BoardObject;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.util.ArrayList;

/**
 * The exported content of one node: the diagram starting at it and its texts.
 */
public class NodeComments {
	private Game game;
	private Node node;
	private Diagram diagram;
	private ArrayList<TextComment> comments = new ArrayList<TextComment>();

	/** Creates the empty content of a node. */
	public NodeComments(Game game, Node node) {
		this.game = game;
		this.node = node;
	}

	public Game getGame() {
		return game;
	}

	/** Returns the diagram starting at the node, or null. */
	public Diagram getDiagram() {
		return diagram;
	}

	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	/** Returns the texts of the node. */
	public ArrayList<TextComment> getComments() {
		return comments;
	}

	/** Returns the move the texts refer to: the move of the node, or null. */
	public BoardObject getReadingReference() {
		return (node.getValueMove() != null) ? node.getValueMove().getMove() : null;
	}
}
