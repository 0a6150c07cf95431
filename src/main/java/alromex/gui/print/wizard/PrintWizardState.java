/*
 * Generates print diagrams by adding figure (diagram-start) values to a go game tree, driven by
 * settings gathered on five wizard pages. getBaseState copies the page widgets into a persisted
 * State. getBatchEdit then runs two passes over the variation tree: addDiagrams decides where
 * diagrams start and queues edits in a BatchEdit, and configureDiagrams numbers and titles them.
 * The live preview applies this to a deserialized copy of the game, taken when the wizard opens.
 * finish applies it to the current game, every game in its file, or a list of files, carrying a
 * DiagramCounts through all of them.
 */
package alromex.gui.print.wizard;

import alromex.gui.FileOperations;
import alromex.gui.FrameManager;
import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseState;
import alromex.gui.editor.BaseWizardException;
import alromex.gui.editor.BaseWizardPage;
import alromex.gui.editor.BaseWizardState;
import alromex.gui.preview.ListPreview;
import alromex.gui.preview.PreviewEvent;
import alromex.gui.preview.PreviewListener;
import alromex.sgf.BatchEdit;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFSettings;
import alromex.sgf.SGFUtil;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Wizard controller; it listens to its pages for property changes and to the preview for mouse
 * events, which it ignores.
 */
public class PrintWizardState extends BaseWizardState implements
		PreviewListener, PropertyChangeListener {
	/**
	 * Persisted settings stored under "PrintExport". The fields mirror the page widgets one to one
	 * and are refreshed from them by getBaseState before each use.
	 */
	static public class State extends BaseState {
		boolean modifyCollection = false;
		boolean modifyFiles = false;
		String[] fileNames;
		boolean addSetupDiagram = true;
		boolean addGameDiagram = true;
		boolean addVariationDiagram = true;
		boolean recurseVariations = true;
		boolean removeOldDiagrams = true;
		int moveLimit = 50;
		/**
		 * In automatic mode, a node starts a new diagram when some sub-variation of it holds more
		 * than this many diagrams.
		 */
		int diagramLimit = 2;
		boolean useDiagramStartNro = false;
		/**
		 * Move numbers at which game-line diagrams start when useDiagramStartNro is set; scanning
		 * stops at the first negative entry, because the index never moves past it.
		 */
		int[] diagramStartNro = new int[] { 0, 50, 100, 150, 200, 250, 300,
				350, -1, -1 };
		boolean addGameTitle = true;
		String gameTitle = Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_TITLE_DEFAULT");
		boolean addGameRange = true;
		boolean addVariationTitle = true;
		String variationTitle = Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_VARIATION_TITLE_DEFAULT");
		boolean addVariationRange = false;
		boolean variationFrom1 = false;
		boolean guessGameArea = false;
		boolean keepGameArea = false;
		boolean guessVariationArea = true;
		boolean keepVariationArea = false;

		@Override
		protected String getStorageName() {
			return "PrintExport";
		}

		public boolean isAddGameDiagram() {
			return addGameDiagram;
		}

		public void setAddGameDiagram(boolean addGameDiagram) {
			this.addGameDiagram = addGameDiagram;
		}

		public boolean isAddVariationDiagram() {
			return addVariationDiagram;
		}

		public void setAddVariationDiagram(boolean addVariationDiagram) {
			this.addVariationDiagram = addVariationDiagram;
		}

		public boolean isRecurseVariations() {
			return recurseVariations;
		}

		public void setRecurseVariations(boolean recurse) {
			recurseVariations = recurse;
		}

		public boolean isRemoveOldDiagrams() {
			return removeOldDiagrams;
		}

		public void setRemoveOldDiagrams(boolean removeOld) {
			removeOldDiagrams = removeOld;
		}

		public int getMoveLimit() {
			return moveLimit;
		}

		public void setMoveLimit(int moveLimit) {
			this.moveLimit = moveLimit;
		}

		public int getDiagramLimit() {
			return diagramLimit;
		}

		public void setDiagramLimit(int limit) {
			diagramLimit = limit;
		}

		public boolean isUseDiagramStartNro() {
			return useDiagramStartNro;
		}

		public void setUseDiagramStartNro(boolean useSequence) {
			useDiagramStartNro = useSequence;
		}

		public int[] getDiagramStartNro() {
			return diagramStartNro;
		}

		public void setDiagramStartNro(int[] gameStartNro) {
			diagramStartNro = gameStartNro;
		}

		public boolean isAddGameTitle() {
			return addGameTitle;
		}

		public void setAddGameTitle(boolean addGameTitle) {
			this.addGameTitle = addGameTitle;
		}

		public String getGameTitle() {
			return gameTitle;
		}

		public void setGameTitle(String gameTitle) {
			this.gameTitle = gameTitle;
		}

		public boolean isAddGameRange() {
			return addGameRange;
		}

		public void setAddGameRange(boolean addGameRange) {
			this.addGameRange = addGameRange;
		}

		public boolean isAddVariationTitle() {
			return addVariationTitle;
		}

		public void setAddVariationTitle(boolean addVariationTitle) {
			this.addVariationTitle = addVariationTitle;
		}

		public String getVariationTitle() {
			return variationTitle;
		}

		public void setVariationTitle(String variationTitle) {
			this.variationTitle = variationTitle;
		}

		public boolean isAddVariationRange() {
			return addVariationRange;
		}

		public void setAddVariationRange(boolean variationRange) {
			addVariationRange = variationRange;
		}

		public boolean isVariationFrom1() {
			return variationFrom1;
		}

		public void setVariationFrom1(boolean variationFrom1) {
			this.variationFrom1 = variationFrom1;
		}

		public boolean isGuessVariationArea() {
			return guessVariationArea;
		}

		public void setGuessVariationArea(boolean guessVariationArea) {
			this.guessVariationArea = guessVariationArea;
		}

		public boolean isGuessGameArea() {
			return guessGameArea;
		}

		public void setGuessGameArea(boolean guessGameArea) {
			this.guessGameArea = guessGameArea;
		}

		public boolean isModifyCollection() {
			return modifyCollection;
		}

		public void setModifyCollection(boolean modifyCollection) {
			this.modifyCollection = modifyCollection;
		}

		public boolean isAddSetupDiagram() {
			return addSetupDiagram;
		}

		public void setAddSetupDiagram(boolean addSetupDiagram) {
			this.addSetupDiagram = addSetupDiagram;
		}

		public boolean isKeepGameArea() {
			return keepGameArea;
		}

		public void setKeepGameArea(boolean keepGameArea) {
			this.keepGameArea = keepGameArea;
		}

		public boolean isKeepVariationArea() {
			return keepVariationArea;
		}

		public void setKeepVariationArea(boolean keepVariationArea) {
			this.keepVariationArea = keepVariationArea;
		}

		public boolean isModifyFiles() {
			return modifyFiles;
		}

		public void setModifyFiles(boolean modifyFiles) {
			this.modifyFiles = modifyFiles;
		}

		public String[] getFileNames() {
			return fileNames;
		}

		public void setFileNames(String[] fileNames) {
			this.fileNames = fileNames;
		}
	}

	/**
	 * Reads every page widget into the shared state and returns that same instance, so callers see
	 * the user's latest choices.
	 */
	@Override
	public BaseState getBaseState() {
		state.modifyCollection = target.isCollectionSelected();
		state.modifyFiles = target.isFilesSelected();
		state.fileNames = target.getFileNames();

		state.addGameDiagram = initial.getAddGameDiagram();
		state.addSetupDiagram = initial.getAddSetupDiagram();
		state.addVariationDiagram = initial.getVariationDiagram();
		state.recurseVariations = initial.getRecurseDiagram();
		state.removeOldDiagrams = initial.getRemoveOldDiagram();
		state.moveLimit = initial.getMoveLimit();
		state.diagramLimit = initial.getMoveDiagramLimit();
		state.useDiagramStartNro = initial.isUseSequence();
		state.diagramStartNro = initial.getGameStartNro();

		state.addGameTitle = settingPage.isAddGameTitle();
		state.gameTitle = settingPage.getGameTitle();
		state.addGameRange = settingPage.isGameRange();
		state.addVariationTitle = settingPage.isAddVariationTitle();
		state.variationTitle = settingPage.getVariationTitle();
		state.addVariationRange = settingPage.isVariationRange();
		state.variationFrom1 = settingPage.isVariationFrom1();

		state.guessGameArea = areaPage.getGuessGame();
		state.keepGameArea = areaPage.isKeepGameArea();
		state.guessVariationArea = areaPage.getGuessVariation();
		state.keepVariationArea = areaPage.isKeepVariationArea();
		return state;
	}

	/**
	 * Any other BaseState type is ignored.
	 */
	@Override
	public void setBaseState(BaseState s) {
		if (!(s instanceof State))
			return;

		state = (State) s;

		try {
			// Each page setter may fire a property change; the flag stops propertyChange from
			// rebuilding the preview once per setter, and the finally block clears it even if a
			// setter throws.
			noPropertyUpdates = true;
			target.setCollectionSelected(state.modifyCollection);
			target.setFilesSelected(state.modifyFiles);
			target.setFileNames(state.fileNames);

			initial.setAddGameDiagram(state.addGameDiagram);
			initial.setAddSetupDiagram(state.addSetupDiagram);
			initial.setVariationDiagram(state.addVariationDiagram);
			initial.setRecurseDiagram(state.recurseVariations);
			initial.setRemoveOldDiagram(state.removeOldDiagrams);
			initial.setMoveLimit(state.moveLimit);
			initial.setMoveDiagramLimit(state.diagramLimit);
			initial.setUseSequence(state.useDiagramStartNro);
			initial.setGameStartNro(state.diagramStartNro);

			settingPage.setAddGameTitle(state.addGameTitle);
			settingPage.setGameTitle(state.gameTitle);
			settingPage.setGameRange(state.addGameRange);
			settingPage.setAddVariationTitle(state.addVariationTitle);
			settingPage.setVariationTitle(state.variationTitle);
			settingPage.setVariationRange(state.addVariationRange);
			settingPage.setVariationFrom1(state.variationFrom1);

			areaPage.setGuessGame(state.guessGameArea);
			areaPage.setKeepGameArea(state.keepGameArea);
			areaPage.setGuessVariation(state.guessVariationArea);
			areaPage.setKeepVariationArea(state.keepVariationArea);
		} finally {
			noPropertyUpdates = false;
		}

		// One rebuild after all values are in place.
		updatePreview();
	}

	/**
	 * Rebuilds the preview for "userSelections" and "guessAreas" events; other property names are
	 * ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (noPropertyUpdates)
			return;

		if (evt.getPropertyName().equals("userSelections")) {
			updatePreview();
		} else if (evt.getPropertyName().equals("guessAreas")) {
			updatePreview();
		} else if (evt.getPropertyName().equals("userSelections")) {
			updatePreview();
		}
	}

	/**
	 * Builds a fresh edit from the current state and applies it to g; counts must already be
	 * positioned for this game.
	 */
	void editGame(Game g, DiagramCounts counts) {
		BatchEdit edit = getBatchEdit(g, counts);
		g.editBatch(edit);
	}

	/**
	 * counts.newGame runs before each game, so per-game diagram numbers restart while mainStart
	 * and varStart keep running totals across games.
	 */
	private void editFile(SGFFile file, DiagramCounts counts) {
		Game[] gg = file.getGame();

		for (Game g : gg) {
			counts.newGame();
			editGame(g, counts);
		}
	}

	/**
	 * counts.newFile runs per file and leaves gameNro at 0, so the first game's newGame makes it
	 * 1.
	 */
	private void editFiles(String[] files, DiagramCounts counts) {
		for (String name : files) {
			counts.newFile();

			File file = new File(name);
			SGFFile f = FrameManager.getFrameManager().findOpenFile(file);

			// A file already open in a frame is edited in memory and not written; other files are
			// read, edited and written back.
			if (f != null) {
				editFile(f, counts);
			} else {
				try {
					f = new SGFFile();
					f.readFile(file);
					editFile(f, counts);
					f.writeFile(file, false);

				} catch (SGFReadError ex) {
					FileOperations.showFileReadError(null, file, ex);
					return;
				} catch (IOException ex) {
					FileOperations.showFileReadError(null, file, ex);
					return;
				}
			}
		}
	}

	@Override
	public void finish() throws BaseWizardException {
		// Refreshes state so the target and title choices below are current.
		getBaseState();
		DiagramCounts counts = new DiagramCounts();
		// With equal game and variation titles, '#' is replaced by the combined
		// main-plus-variation count instead of a per-level count.
		counts.combineCounts = state.gameTitle
				.equals(state.variationTitle);

		// Files take priority over the collection, and the collection over the single current
		// game.
		if (state.isModifyFiles()) {
			editFiles(state.getFileNames(), counts);
		} else if (state.isModifyCollection()) {
			editFile(view.getGame().getSGFFile(), counts);
		} else {
			counts.newGame();
			editGame(view.getGame(), counts);
		}

		// Clearing the preview's view also happens on cancel.
		preview.setGameView(null);
	}

	@Override
	public void cancel() {
		preview.setGameView(null);
	}

	/**
	 * Works on a copy so the live game is untouched; a single newGame makes gameNro 1, as for the
	 * first game of a real run.
	 */
	public void updatePreview() {
		Game g = getGameCopy();
		DiagramCounts counts = new DiagramCounts();
		counts.newGame();
		BatchEdit edit = getBatchEdit(g, counts);
		g.editBatch(edit);
		GameView v = new GameView();
		v.setGame(g);
		preview.setGameView(v);
	}

	/**
	 * True when any node of the variation has at least one child variation.
	 */
	private boolean hasVar(Variation var) {
		for (int cn = 0; cn < var.getChildCount(); cn++) {
			Node n = var.getNodeAt(cn);
			if (n.getChildCount() > 0)
				return true;
		}

		return false;
	}

	public void showPopupMenu(PreviewEvent evt) {
	}

	public void doubleClick(PreviewEvent evt) {
	}

	/**
	 * Diagram and non-empty-comment totals for a variation subtree, summed bottom-up by
	 * addDiagrams.
	 */
	protected static class Content {
		int diagrams;
		int comments;

		public void add(Content c) {
			// Nodes without sub-variations pass a null child, which adds nothing.
			if (c == null)
				return;

			diagrams += c.diagrams;
			comments += c.comments;
		}

		public void reset() {
			diagrams = 0;
			comments = 0;
		}
	}

	/**
	 * Per-node facts for one addDiagrams pass: child sums the content of the node's sub-variations
	 * (null when it has none), oldDia marks a kept existing diagram, newDia a diagram to start
	 * here, and delete a node to remove.
	 */
	protected static class NodeData {
		Content child;
		boolean oldDia;
		boolean newDia;
		boolean comment;
		boolean move;
		boolean setup;
		boolean delete;
	}

	/**
	 * Diagram numbering across games and files. Example: the first game ends with mainDiagrams 3;
	 * newGame sets mainStart 3, mainDiagrams 0 and gameNro 2.
	 */
	public static class DiagramCounts {
		int mainDiagrams = 0;
		int varDiagrams = 0;
		boolean combineCounts;
		int gameNro = 0;
		int mainStart = 0;
		int varStart = 0;
		int fileNro = 0;

		public void newGame() {
			mainStart += mainDiagrams;
			varStart += varDiagrams;
			mainDiagrams = 0;
			varDiagrams = 0;
			gameNro++;
		}

		/**
		 * newGame runs first so the finished game's counts are folded into the running starts
		 * before gameNro is reset.
		 */
		public void newFile() {
			newGame();
			gameNro = 0;
			fileNro++;
		}

		public void resetAll() {
			mainDiagrams = 0;
			varDiagrams = 0;
			mainStart = 0;
			varStart = 0;
			gameNro = 0;
			fileNro = 0;
		}
	};

	/**
	 * Context for one getBatchEdit run; diagrams maps each node where addDiagrams started a
	 * diagram to its figure, which configureDiagrams then titles.
	 */
	public static class GenState {
		BatchEdit edit;
		Game g;
		DiagramCounts counts;
		int variationOrder;
		HashMap<Node, ValueFigure> diagrams = new HashMap<Node, ValueFigure>();
	}

	/**
	 * Bounding box of the on-board start and end positions of objects passing FILTER_SHOWCRIT.
	 * Example: positions (3,4) and (7,2) give x 3..7, y 2..4.
	 */
	private BoardArea mergeAreas(HashSet<BoardObject> all) {
		int loX = 52;
		int loY = 52;
		int hiX = 0;
		int hiY = 0;

		Iterator<BoardObject> iter = all.iterator();

		while (iter.hasNext()) {
			BoardObject obj = iter.next();

			if (obj.isOneOfTypes(BoardObject.FILTER_SHOWCRIT)) {
				BoardPosition pos = obj.getPosition();

				if (pos != null && pos.isBoard()) {
					loX = Math.min(loX, pos.getX());
					loY = Math.min(loY, pos.getY());
					hiX = Math.max(hiX, pos.getX());
					hiY = Math.max(hiY, pos.getY());
				}

				pos = obj.getEndPosition();

				if (pos != null && pos.isBoard()) {
					loX = Math.min(loX, pos.getX());
					loY = Math.min(loY, pos.getY());
					hiX = Math.max(hiX, pos.getX());
					hiY = Math.max(hiY, pos.getY());
				}
			}
		}

		// lo starts above hi, so with no on-board position the width is negative and null is
		// returned.
		int dx = hiX - loX;
		int dy = hiY - loY;

		if (dx < 0 || dy < 0)
			return null;

		return BoardArea.getArea(loX, loY, hiX, hiY);
	}

	/**
	 * Covers nodes spos up to but not including epos of one variation.
	 */
	private BoardArea findUsedArea(Game g, Variation var, int spos, int epos) {
		HashSet<BoardObject> all = new HashSet<BoardObject>();

		for (int ct = spos; ct < epos; ct++) {
			Node n = var.getNodeAt(ct);
			n.getAllBoardObjects(g, all);
		}

		return mergeAreas(all);
	}

	private BoardArea findUsedArea(Game g, List<Node> nodes) {
		HashSet<BoardObject> all = new HashSet<BoardObject>();

		for (Node n : nodes) {
			n.getAllBoardObjects(g, all);
		}

		return mergeAreas(all);
	}

	/**
	 * Spans under 3 grow by one on each side, then every side grows by extra. A side then snaps to
	 * the board edge when it lies within 2 + span/5 of it. Example on 19 lines: x 5..6, extra 2
	 * becomes 4..7, then 2..9; 2-2-0 is not below 0, so 2 stays. A low side of 1 would snap to 0.
	 */
	private BoardArea adjustArea(Game g, BoardArea aa, int extra) {
		int loX = aa.getLowX();
		int loY = aa.getLowY();
		int hiX = aa.getHighX();
		int hiY = aa.getHighY();

		int dx = hiX - loX;
		int dy = hiY - loY;

		if (dx < 3) {
			loX--;
			hiX++;
		}

		if (dy < 3) {
			loY--;
			hiY++;
		}

		loX -= extra;
		loY -= extra;
		hiX += extra;
		hiY += extra;

		// Any side pushed off the board also meets this test, so it is clamped.
		if (loX - 2 - dx / 5 < 0)
			loX = 0;
		if (loY - 2 - dy / 5 < 0)
			loY = 0;
		if (hiX + 2 + dx / 5 > g.getXSize() - 1)
			hiX = g.getXSize() - 1;
		if (hiY + 2 + dy / 5 > g.getYSize() - 1)
			hiY = g.getYSize() - 1;

		return BoardArea.getArea(loX, loY, hiX, hiY);
	}

	/**
	 * Area used by one diagram's nodes; padding is 3 instead of 2 when the objects of
	 * g.getLinearSequence for the diagram's first node reach outside it. Returns null when the
	 * diagram shows no objects.
	 */
	private BoardArea guessArea(Game g, Variation var, int spos, int epos) {
		BoardArea aa = findUsedArea(g, var, spos, epos);

		if (aa == null)
			return null;

		Node endNode = var.getNodeAt(spos);
		BoardArea preArea = findUsedArea(g,
				g.getLinearSequence(endNode, endNode));
		boolean preExtends = preArea != null
				&& (preArea.getLowX() < aa.getLowX()
						|| preArea.getLowY() < aa.getLowY()
						|| preArea.getHighX() > aa.getHighX() || preArea
						.getHighY() > aa.getHighY());

		return adjustArea(g, aa, preExtends ? 3 : 2);
	}

	/**
	 * Union of the used area over the variation and all nested sub-variations; null when none
	 * holds a visible object.
	 */
	private BoardArea findAreaRecursive(Game g, Variation var) {
		BoardArea aa = null;
		aa = findUsedArea(g, var, 0, var.getChildCount());

		for (int ct = 0; ct < var.getChildCount(); ct++) {
			Node nn = var.getNodeAt(ct);

			for (int cn = 0; cn < nn.getChildCount(); cn++) {
				BoardArea ar = findAreaRecursive(g, nn.getVariationAt(cn));

				if (ar != null) {
					if (aa == null)
						aa = ar;
					else
						aa = BoardArea.getArea(Math.min(aa.getLowX(),
								ar.getLowX()), Math.min(aa.getLowY(),
								ar.getLowY()),
								Math.max(aa.getHighX(), ar.getHighX()),
								Math.max(aa.getHighY(), ar.getHighY()));
				}
			}
		}

		return aa;
	}

	/**
	 * Like guessArea, but over the whole subtree from the variation's first node; addDiagrams uses
	 * it so all diagrams of a variation share one area.
	 */
	private BoardArea guessAreaRecursive(Game g, Variation var) {
		BoardArea aa = findAreaRecursive(g, var);

		if (aa == null)
			return null;

		Node endNode = var.getNodeAt(0);
		BoardArea preArea = findUsedArea(g,
				g.getLinearSequence(endNode, endNode));
		boolean preExtends = preArea != null
				&& (preArea.getLowX() < aa.getLowX()
						|| preArea.getLowY() < aa.getLowY()
						|| preArea.getHighX() > aa.getHighX() || preArea
						.getHighY() > aa.getHighY());

		return adjustArea(g, aa, preExtends ? 3 : 2);

	}

	/**
	 * Builds a figure from a copy of the default and places it ahead of node sPos. The diagrams
	 * map is keyed by that node wherever the figure ends up.
	 */
	private void insertDiagram(GenState gState, Variation var, int sPos,
			int ePos, boolean guessArea, int recDepth, BoardArea area,
			boolean allowMerge) {
		ValueFigure defDiagram = SGFSettings.getSGFSettings()
				.getDefaultFigureCopy();
		String gTitle = state.addGameTitle ? state.gameTitle : "";
		String vTitle = state.addVariationTitle ? state.variationTitle : "";
		String title = "";

		// Depth 0 is the game line with game title and range settings; deeper levels use the
		// variation settings.
		if (recDepth == 0) {
			defDiagram.setAddMoveRange(state.addGameRange);
			title = gTitle;
		} else {
			defDiagram.setAddMoveRange(state.addVariationRange);
			title = vTitle;

			// Restart at 1 applies only to first-level variations, not to nested ones.
			if (state.variationFrom1 && recDepth == 1)
				defDiagram.setNewNumber(1);
		}

		defDiagram.setDiagramTitle(title);
		// An empty title, including one switched off by the add-title settings, is not printed.
		defDiagram.setPrintTitle(title.length() > 0);

		Node n = var.getNodeAt(sPos);
		gState.diagrams.put(n, defDiagram);

		Location prev = n.getPrevious();

		if (prev == null)
			prev = n.getParent();

		// A node directly after the game's root carries the figure itself instead of getting a new
		// node in front.
		if (prev == gState.g.getRoot()) {
			gState.edit.addEditNode(n, defDiagram);
		} else {
			boolean add = true;

			// allowMerge puts the figure on the preceding node when that node holds no move,
			// avoiding an extra node.
			if (allowMerge) {
				Node rn = (Node) prev;

				if (rn.getFamilyValue(FamilyMove.getFamilyMove()) == null) {
					gState.edit.addEditNode(rn, defDiagram);
					add = false;
				}
			}

			if (add) {
				Node nn = new Node(defDiagram);
				gState.edit.insertNode(prev, nn);
			}
		}

		// The figure is already queued above; its area is set on the same object afterwards. A
		// shared area from addDiagrams wins over a per-diagram guess.
		if (guessArea) {
			defDiagram
					.setVisibleArea(area != null ? area : guessArea(
							gState.edit.getGame(), var, sPos, ePos));
		}

	}

	/**
	 * A node counts as a position setup when it places stones of both colours 1 and 2, or more
	 * than 9 of one colour. Example: 10 of colour 1 only gives true, 5 of colour 1 only gives
	 * false.
	 */
	private boolean isSetup(Node n) {
		ValueSetup setup = n.getValueSetup();
		boolean positionSetup = false;

		if (setup != null) {
			BoardObjectArray<BoardSetup> boa = setup.getMove();

			if (boa != null) {
				int wcnt = 0;
				int bcnt = 0;

				for (BoardSetup bs : boa) {
					if (bs.getColor() == 1)
						bcnt++;
					else if (bs.getColor() == 2)
						wcnt++;
				}

				positionSetup = wcnt >= 1 && bcnt >= 1 || wcnt > 9 || bcnt > 9;
			}
		}

		return positionSetup;
	}

	/**
	 * Marks diagram starts in one variation and recurses into sub-variations first, so each node
	 * knows its children's diagram counts. Returns this subtree's content.
	 */
	protected Content addDiagrams(GenState gState, Variation var, int recDepth,
			BoardArea area) {
		Content cont = new Content();
		boolean removeOld = state.removeOldDiagrams;
		int[] startPos = null;
		int moveLimit = state.moveLimit;
		int diaLimit = state.diagramLimit;
		boolean guessArea;
		boolean keepArea;
		boolean addDiagram;

		if (recDepth == 0) {
			guessArea = state.guessGameArea;
			keepArea = state.keepGameArea;
			addDiagram = state.addGameDiagram;
			startPos = state.useDiagramStartNro ? state.diagramStartNro : null;
		} else {
			guessArea = state.guessVariationArea;
			keepArea = state.keepVariationArea;

			if (recDepth == 1)
				addDiagram = state.addVariationDiagram;
			else
				addDiagram = state.recurseVariations;
		}

		// A shared area is used only when guessing and keeping are both on; a parent's shared area
		// is reused, otherwise one is computed for this subtree.
		if (!guessArea || !keepArea) {
			area = null;
		} else if (area == null) {
			area = guessAreaRecursive(gState.g, var);
		}

		NodeData[] data = new NodeData[var.getChildCount()];

		for (int ct = 0; ct < var.getChildCount(); ct++) {
			NodeData d = new NodeData();
			data[ct] = d;
			Node n = var.getNodeAt(ct);

			FamilyValue v = n.getFamilyValue(FamilyComment.getFamilyComment());
			d.comment = v != null && !v.isEmpty();
			d.move = (n.getValueMove() != null);
			d.setup = isSetup(n);

			if (d.comment)
				cont.comments++;

			for (int cv = 0; cv < n.getChildCount(); cv++) {
				Content c = addDiagrams(gState, n.getVariationAt(cv),
						recDepth + 1, area);

				if (d.child == null)
					d.child = new Content();

				d.child.add(c);
				cont.add(c);
			}

			ValueFigure vf = (ValueFigure) n
					.getFamilyValue(FamilyFigure.getFamilyFigure());
			boolean old = vf != null && vf.isStartFigure();

			// An old diagram is deleted when the figure is the node's only value, the node has no
			// sub-variations, and it is not the game's first node. Otherwise only its figure value
			// is removed.
			if (removeOld) {
				if (old) {
					if (n.getValueCount() <= 1 && n.getChildCount() <= 0
							&& (n.getParent().getIndex(n) != 0 || var != gState.g.getRoot()))
						d.delete = true;
					else
						gState.edit.addEditNode(n, FamilyFigure.getFamilyFigure(),
								null);
				}
			} else {
				// Kept diagrams act as fixed breaks in the placement passes below.
				d.oldDia = old;
			}
		}

		if (addDiagram) {
			// Start-number mode, for the game line only: the first node starts a diagram when
			// startPos[0] is 0. After that a move starts one when its number passes the next start
			// number, or when a setup is pending. Example with {0,50,100}: move 51 breaks, then
			// move 101.
			if (startPos != null) {
				boolean setups = false;
				int sinx = 0;

				for (int ct = 0; ct < var.getChildCount(); ct++) {
					NodeData d = data[ct];

					Node n = var.getNodeAt(ct);

					if (sinx == 0 && startPos[sinx] == 0) {
						d.newDia = true;
						setups = d.setup;
						sinx++;
					} else if (!d.move && n.isEmpty()) {
						if (d.setup) {
							d.newDia = true;
							setups = true;
						}
					} else {
						boolean nxt = false;

						if (d.move) {
							ValueMove vm = n.getValueMove();
							BoardMove bm = vm.getMove();

							nxt = bm != null && sinx < startPos.length && startPos[sinx] >= 0
									&& bm.getCachedNumber() > startPos[sinx];
						}

						if (setups || nxt) {
							d.newDia = true;
							setups = false;

							if (nxt)
								sinx++;
						}
					}

				}
			} else {
				// Automatic mode: moves starts at 9999 so the first node always starts a diagram,
				// and create is pending from the start.
				boolean setups = false;
				int moves = 9999;
				Content c = new Content();
				boolean create = true;
				boolean childs = false;

				for (int ct = 0; ct < var.getChildCount(); ct++) {
					NodeData d = data[ct];
					boolean lastChilds = childs;
					childs = (d.child != null && d.child.diagrams > 0);

					Node n = var.getNodeAt(ct);

					if (!d.oldDia) {
						// A sub-variation holding more than diaLimit diagrams asks for a new
						// diagram on the game line at the next suitable node.
						create |= (childs && d.child.diagrams > diaLimit);

						// A break comes when moveLimit moves are reached, when a move or non-empty
						// node follows a setup, or when a pending request meets a node with no
						// sub-variations right after one without sub-variation diagrams. Otherwise
						// a setup node breaks only if the current diagram already has moves or
						// setups.
						if (!(moves >= moveLimit
								|| ((d.move || !n.isEmpty()) && setups) || create
								&& !lastChilds && n.getChildCount() == 0)) {
							if (d.setup && (moves > 0 || setups))
								d.newDia = true; // if (moves==0 && setups) ->
													// empty diagram
						} else
							d.newDia = true;
					}

					// moves is checked before this node's move is counted, so with moveLimit 50
					// every diagram holds 50 moves.
					if (d.oldDia || d.newDia) {
						c.reset();
						moves = 0;
						setups = false;
						create = false;
					}

					setups |= d.setup;

					if (d.move)
						moves++;

					c.add(d.child);
				}
			}
		}

		// Counts every diagram, kept or new, and inserts each new one with the span up to the next
		// break. Deletions are queued in the same pass.
		for (int ct = 0; ct < var.getChildCount(); ct++) {
			NodeData d = data[ct];

			if (d.newDia || d.oldDia) {
				cont.diagrams++;

				if (d.newDia) {
					int endPos;

					for (endPos = ct + 1; endPos < var.getChildCount()
							&& !data[endPos].newDia && !data[endPos].oldDia; endPos++) {
						// advance to the start of the next diagram
					}

					insertDiagram(gState, var, ct, endPos, guessArea, recDepth,
							area, ct == 1 && !data[0].newDia && !data[0].oldDia);
				}
			}

			if (d.delete) {
				gState.edit.addDeleteLocationTree(var.getNodeAt(ct));
			}
		}

		return cont;
	}

	/**
	 * Preorder walk: each node's diagram is numbered before its sub-variations, so numbers follow
	 * reading order.
	 */
	protected void configureDiagrams(GenState gState, Variation var,
			int recDepth) {
		DiagramCounts counts = gState.counts;

		for (int ct = 0; ct < var.getChildCount(); ct++) {
			Node n = var.getNodeAt(ct);

			ValueFigure vf = gState.diagrams.get(n);

			if (vf != null && vf.isStartFigure()) {
				String title = vf.getDiagramTitle();
				int nro;

				if (recDepth == 0)
					nro = ++counts.mainDiagrams;
				else
					nro = ++counts.varDiagrams;

				// Titles with braces go through MessageFormat with arguments {0} main, {1}
				// variation and {2} their sum within the game; {3}–{5} are the same including
				// earlier games; {6} is gameNro and {7} fileNro. MessageFormat also treats single
				// quotes as quoting.
				if (title.indexOf('{') >= 0 && title.indexOf('}') >= 0) {
					try {
						int mainCombined = counts.mainDiagrams
								+ counts.mainStart;
						int varCombined = counts.varDiagrams + counts.varStart;

						title = MessageFormat.format(
								title,
								counts.mainDiagrams,
								counts.varDiagrams,
								counts.mainDiagrams + counts.varDiagrams,
								mainCombined,
								varCombined,
								mainCombined + varCombined,
								counts.gameNro,
								counts.fileNro);
					} catch (IllegalArgumentException e) {
						// keep the unformatted title
					}
				} else {
					if (counts.combineCounts)
						nro = counts.mainDiagrams + counts.varDiagrams;

					// Example: the third main-line diagram titled "Diagram #" becomes "Diagram 3".
					title = title.replaceAll("#", String.valueOf(nro));
				}

				vf.setDiagramTitle(title);
			}

			for (int cv = 0; cv < n.getChildCount(); cv++) {
				configureDiagrams(gState, n.getVariationAt(cv), recDepth + 1);
			}
		}
	}

	/**
	 * Refreshes state, then runs the two passes; configureDiagrams must follow addDiagrams because
	 * it reads the figures that pass recorded. counts is advanced by the numbering.
	 */
	public BatchEdit getBatchEdit(Game g, DiagramCounts counts) {
		getBaseState();
		GenState gState = new GenState();
		gState.counts = counts;
		gState.g = g;
		gState.edit = new BatchEdit(g);

		Variation root = g.getRoot();
		gState.variationOrder = g.getVariationOrder();
		addDiagrams(gState, root, 0, null);
		configureDiagrams(gState, root, 0);

		return gState.edit;
	}

	/**
	 * Each call deserializes the snapshot into a new, independent Game; null when deserialization
	 * fails.
	 */
	private Game getGameCopy() {
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(gameImage));

			try {
				return (Game) ois.readObject();
			} catch (ClassNotFoundException e) {
				SGFUtil.printLog("game copy ", e);
			}
		} catch (IOException e) {
			SGFUtil.printLog("game copy ", e);
		}

		return null;
	}

	@Override
	public BaseWizardPage[] createAllPages() {
		// Order matches the page number constants 0 to 4.
		return new BaseWizardPage[] { target, initial, areaPage, settingPage,
				lastPage };
	}

	public void updateInitial() {
		// The collection target is offered only when the current file holds more than one game.
		target.enableCollection(view.getGame().getSGFFile().getGame().length > 1);
	}

	public void updateInitialPage() {
		// For other targets the games are not inspected, so all three options stay enabled. For
		// the current game, each option is enabled only when the tree supports it.
		if (!target.isCurrentSelected()) {
			initial.enableVariationDiagram(true);
			initial.enableRecurseDiagram(true);
			initial.enableRemoveOldDiagram(true);
		} else {
			Game g = view.getGame();
			initial.enableRemoveOldDiagram(g.getDiagramNodes().size() != 0);
			Variation root = g.getRoot();
			boolean hasVar = hasVar(root);
			// Set only when some first-level variation itself branches; deeper levels are not
			// inspected.
			boolean hasVarVar = false;

			if (hasVar) {
				for (int cn = 0; cn < root.getChildCount(); cn++) {
					Node n = root.getNodeAt(cn);

					if (n.getChildCount() > 0) {
						for (int cv = 0; cv < n.getChildCount(); cv++) {
							Variation var = n.getVariationAt(cv);

							hasVarVar = hasVar(var);

							if (hasVarVar)
								break;
						}
					}

					if (hasVarVar)
						break;
				}
			}

			initial.enableVariationDiagram(hasVar);
			initial.enableRecurseDiagram(hasVarVar);
		}
	}

	@Override
	public void refreshPage(int pageNro) {
		// Area and title options follow whether game or variation diagrams are chosen on the
		// initial page.
		if (pageNro == initialPageNro) {
			updateInitialPage();
		} else if (pageNro == areaPageNro) {
			areaPage.enableGuessGame(initial.getAddGameDiagram());
			areaPage.enableGuessVariation(initial.getVariationDiagram());
		} else if (pageNro == settingPageNro) {
			settingPage.enableGameSettings(initial.getAddGameDiagram());
			settingPage.enableVariationSettings(initial.getVariationDiagram());
		}
	}

	public void updateCurrentPages() {
		setCurrentPages(new int[] { targetPageNro, initialPageNro,
				areaPageNro, settingPageNro, lastPageNro });
	}

	@Override
	public String getDialogHelpId() {
		return "alromex.dialogs.PrintExportWizard";
	}

	@Override
	public String getTitle() {
		return Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_WIZARD_CAP");
	}

	@Override
	public void start() {
		// Collection availability is set before the first preview is built.
		updateInitial();
		updatePreview();
		updateCurrentPages();
	}

	@Override
	public JComponent getPreview() {
		return preview;
	}

	PrintTargetPage target = new PrintTargetPage();
	PrintInitialPage initial = new PrintInitialPage();
	PrintAreaPage areaPage = new PrintAreaPage();
	PrintDiagramSettingPage settingPage = new PrintDiagramSettingPage();
	PrintLastPage lastPage = new PrintLastPage();

	static final int targetPageNro = 0;
	static final int initialPageNro = 1;
	static final int areaPageNro = 2;
	static final int settingPageNro = 3;
	static final int lastPageNro = 4;

	ListPreview preview = new ListPreview();

	State state = new State();

	private GameView view;
	/**
	 * Serialized snapshot of the game taken at construction; each preview starts from it.
	 */
	private byte[] gameImage;

	/**
	 * Set by setBaseState while it pushes values into the pages.
	 */
	private boolean noPropertyUpdates = false;

	/**
	 * Only the initial, area and setting pages are listened to for preview updates.
	 */
	public PrintWizardState(GameView v) {
		preview.addPreviewListener(this);
		initial.addPropertyChangeListener(this);
		areaPage.addPropertyChangeListener(this);
		settingPage.addPropertyChangeListener(this);

		view = v;

		// On IOException the snapshot stays null and the failure is only logged.
		try {
			Game g = view.getGame();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(g);
			oos.flush();
			gameImage = baos.toByteArray();
		} catch (IOException e) {
			SGFUtil.printLog("game image ", e);
		}
	}

}
