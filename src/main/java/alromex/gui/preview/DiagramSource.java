package alromex.gui.preview;

import alromex.sgf.BoardArea;
import alromex.sgf.view.Diagram;

/**
 * Something shown as a small diagram.
 */
public interface DiagramSource {

	/** @return the diagram, or null to show only the title */
	public Diagram getDiagram();

	/** @return the area highlighted in the diagram, or null */
	public BoardArea getSelected();

	/** @return the text shown with the diagram, or null */
	public String getTitle();
}
