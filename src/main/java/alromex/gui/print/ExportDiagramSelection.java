/*
 * A panel for the export dialog that lets the user export either the chosen figures of the current
 * game or every game of the collection. setSelectionOptions fills the figure list and decides
 * whether the all-games choice is offered. It then re-applies the stored state through
 * setSelectionState. getSelectionState reads the buttons and the selected rows back into that same
 * state object. The figures list and the list model are built together, so a row index matches the
 * position of its node.
 */
package alromex.gui.print;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Panel of the export dialog that picks the diagrams: those chosen in the list of the current
 * game's figures, or all figures of all games of the collection.
 */
public class ExportDiagramSelection extends JPanel {
	/**
	 * The last shown or returned selection. getSelectionState writes into this same object and
	 * returns it, so the caller and the panel share one instance.
	 */
	private ExportSelectionState state = new ExportSelectionState();
	/**
	 * The figure start nodes, in the same order as the list rows, so a selected row index maps
	 * straight to its node.
	 */
	private ArrayList<Node> figures = new ArrayList<Node>();

	/** Creates the panel. */
	public ExportDiagramSelection() {
		initComponents();
	}

	private void initComponents() {
		gameGroup = new ButtonGroup();
		currentGameButton = new JRadioButton();
		allGamesButton = new JRadioButton();
		diagramScrollPane = new JScrollPane();
		diagramList = new JList();

		// The panel has three rows: the current-game button, the figure list indented by 20
		// pixels, and the all-games button.
		setLayout(new java.awt.GridBagLayout());
		gameGroup.add(currentGameButton);
		currentGameButton.setSelected(true);
		currentGameButton.setText(Utilities.getString("alromex/text/GuiText", "EXPORT_CURRENT_GAME"));
		// Choosing either button changes whether the figure list can be used.
		currentGameButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateEnabled();
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		add(currentGameButton, gridBagConstraints);

		diagramList.setVisibleRowCount(6);
		diagramScrollPane.setViewportView(diagramList);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 20, 5, 0);
		add(diagramScrollPane, gridBagConstraints);

		gameGroup.add(allGamesButton);
		allGamesButton.setText(Utilities.getString("alromex/text/GuiText", "EXPORT_ALL_GAMES"));
		allGamesButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateEnabled();
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		add(allGamesButton, gridBagConstraints);
	}

	private void updateEnabled() {
		// The picked figures only matter for the current game, so the list is disabled while all
		// games is selected.
		diagramList.setEnabled(currentGameButton.isSelected());
	}

	/** Shows a saved selection. */
	public void setSelectionState(ExportSelectionState s) {
		state = s;
		// a button group deselects a button only by selecting another one
		if (s.isAllGames() && allGamesButton.isEnabled()) {
			allGamesButton.setSelected(true);
		} else {
			currentGameButton.setSelected(true);
		}
		// setSelected on a radio button fires no action event, so the list's enabled state has to
		// be updated here by hand.
		updateEnabled();
	}

	/** Returns the selection as shown. */
	public ExportSelectionState getSelectionState() {
		state.setAllGames(allGamesButton.isSelected());
		ArrayList<Node> sel = new ArrayList<Node>();
		// The selected indices come in ascending row order, so the resulting collection keeps the
		// figures in game order.
		int[] inx = diagramList.getSelectedIndices();
		for (int ct = 0; ct < inx.length; ct++) {
			sel.add(figures.get(inx[ct]));
		}
		state.setSelectedDiagrams(sel);
		return state;
	}

	/**
	 * Lists the figures of the current game, all picked, and offers all games when the
	 * collection has more than one.
	 * @param gv View of the current game.
	 * @param file The collection.
	 */
	public void setSelectionOptions(GameView gv, SGFFile file) {
		// getFigures returns the root node when the game has no figures, so the list always has at
		// least one row and the interval selected below is valid.
		figures = new ArrayList<Node>(ExportSelectionState.getFigures(gv.getGame()));
		DefaultListModel model = new DefaultListModel();
		Iterator<Node> iter = figures.iterator();
		for (int ct = 1; iter.hasNext(); ct++) {
			Node n = iter.next();
			String title = (n.getValueFigure() != null) ? n.getValueFigure().getDiagramTitle() : null;
			// An untitled figure is named by its position, counting from 1. For example, the third
			// row without a title gets the diagram-title pattern formatted with 3.
			if ((title == null) || (title.length() == 0)) {
				title = MessageFormat.format(Utilities.getSgfString("TEXT_DIAGRAM_TITLE"), Integer.valueOf(ct));
			}
			model.addElement(title);
		}
		diagramList.setModel(model);
		diagramList.setSelectionInterval(0, figures.size() - 1);
		// This must come before setSelectionState, which keeps all games only while this button is
		// enabled. With a single game, a saved all-games choice falls back to the current game.
		allGamesButton.setEnabled(file.getGame().length > 1);
		setSelectionState(state);
	}

	private ButtonGroup gameGroup;
	private JRadioButton currentGameButton;
	private JRadioButton allGamesButton;
	private JScrollPane diagramScrollPane;
	private JList diagramList;
}
