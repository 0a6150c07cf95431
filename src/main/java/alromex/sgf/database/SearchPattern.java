package alromex.sgf.database;

import alromex.sgf.view.AbstractBoard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A position to search for: the active points of a board with their
 * stones (or empty). A game position matches in one of the 8 symmetries of
 * the board when fewer than getIgnoreMatchLimit active points differ.
 * A match is the position of a line where the game comes nearest to the
 * pattern; the moves that then change the area are its continuations.
 * Each search thread uses its own clone.
 */
public class SearchPattern implements GameMirror, Cloneable {

	private AbstractBoard pattern;
	private int ignoreMatchLimit;
	// Active points of the pattern and their colors
	private int[] activeX, activeY, activeColor;
	private int stones;

	private Matcher board;
	private PartialBoard work;
	private ArrayList<MatchPosition> matches;
	private int bestMatch = -1;

	/** A match of the game being replayed. */
	private static class Found extends MatchPosition {
		boolean listed;

		Found(int d, int p, int rotation, AbstractBoard matching) {
			super(d, p);
			matchingRotation = rotation;
			matchingPosition = matching;
			deviation = new ArrayList<DeviationPoint>();
		}
	}

	/** Replays a game and keeps the differences to the pattern in each symmetry. */
	private class Matcher extends FastBoard {
		private final int[][] map = new int[8][];
		private final int[] diff = new int[8];
		private int valid;
		private int changed;
		private int moveX, moveY, moveColor;
		private int lastPos;
		private boolean forward;
		private final Found[] cand = new Found[stack.length];
		private final int[] level = new int[stack.length];

		void init(int sx, int sy) {
			boolean sizeChanged = sx != sizeX || sy != sizeY;
			setSize(sx, sy);
			valid = 0;
			for (int s = 0; s < 8; s++) {
				boolean turned = (s & 4) != 0;
				if ((turned ? pattern.getXSize() != sy || pattern.getYSize() != sx
						: pattern.getXSize() != sx || pattern.getYSize() != sy))
					continue;
				valid |= 1 << s;
				diff[s] = stones;
				if (sizeChanged || map[s] == null) {
					map[s] = new int[state.length];
					Arrays.fill(map[s], -1);
					for (int i = 0; i < activeX.length; i++)
						map[s][gameIndex(s, activeX[i], activeY[i])] = activeColor[i];
				}
			}
			changed = 0;
			forward = false;
		}

		// Index on the game board of a pattern point in symmetry s.
		int gameIndex(int s, int px, int py) {
			int x = px, y = py;
			if ((s & 4) != 0) {
				x = py;
				y = px;
			}
			if ((s & 1) != 0)
				x = sizeX - 1 - x;
			if ((s & 2) != 0)
				y = sizeY - 1 - y;
			return getIndex(x, y);
		}

		private void change(int pos, int from, int to) {
			for (int s = 0; s < 8; s++) {
				if ((valid & (1 << s)) == 0)
					continue;
				int pc = map[s][pos];
				if (pc >= 0) {
					diff[s] += (to != pc ? 1 : 0) - (from != pc ? 1 : 0);
					changed |= 1 << s;
				}
			}
		}

		@Override
		protected void update(int x, int y, int fromColor, int toColor, boolean forward, boolean fin) {
			change(getIndex(x, y), fromColor, toColor);
			if (forward) {
				moveX = x;
				moveY = y;
				moveColor = toColor;
			}
		}

		@Override
		protected void removed(int pos, int color) {
			change(pos, color, 0);
		}

		@Override
		protected void restored(int pos, int color) {
			change(pos, 0, color);
		}

		@Override
		public void addPacked(int gamePos, int packed) {
			int k = stackPtr;
			cand[k] = k > 0 ? cand[k - 1] : null;
			level[k] = k > 0 ? level[k - 1] : ignoreMatchLimit;
			lastPos = gamePos;
			forward = true;
			super.addPacked(gamePos, packed);
		}

		@Override
		public void undoMove() {
			if (forward)
				lineEnd();
			forward = false;
			super.undoMove();
			changed = 0;
		}

		@Override
		protected boolean stopSearchTree() {
			return valid == 0;
		}

		@Override
		protected int checkMatchForward(int gamePos, int pastDiff) {
			if (changed == 0)
				return pastDiff;
			int k = stackPtr;
			int d = Integer.MAX_VALUE, r = -1;
			for (int s = 0; s < 8; s++)
				if ((valid & (1 << s)) != 0 && diff[s] < d) {
					d = diff[s];
					r = s;
				}
			Found c = cand[k];
			if (c != null && (changed & (1 << c.getMatchingRotation())) != 0 && d >= c.getDiff()) {
				// The game leaves the pattern: a continuation of the match
				int[] p = toPattern(c.getMatchingRotation(), moveX, moveY);
				addDeviation(c, c.new DeviationPoint(gamePos, p[0], p[1], moveColor));
				cand[k] = null;
			} else if (d < level[k]) {
				cand[k] = new Found(d, gamePos, r, matchingBoard(r));
				level[k] = d;
			}
			changed = 0;
			return d;
		}

		// The line ends with the pending match, if any.
		void lineEnd() {
			Found c = cand[stackPtr - 1];
			if (c != null)
				addDeviation(c, c.new DeviationPoint(lastPos));
		}

		// Pattern coordinates of a game point in symmetry s.
		int[] toPattern(int s, int x, int y) {
			if ((s & 1) != 0)
				x = sizeX - 1 - x;
			if ((s & 2) != 0)
				y = sizeY - 1 - y;
			return (s & 4) != 0 ? new int[] { y, x } : new int[] { x, y };
		}
	}

	/**
	 * Create a search for the active area of a board.
	 * @param searchBoard Board with the active points to search.
	 * @param ignoreMatchLimit Positions with this many or more differing
	 *            active points are ignored; 1 finds exact matches only.
	 */
	public SearchPattern(AbstractBoard searchBoard, int ignoreMatchLimit) {
		pattern = PartialBoard.copyBoard(searchBoard, true);
		this.ignoreMatchLimit = ignoreMatchLimit;
		ArrayList<int[]> act = new ArrayList<int[]>();
		for (int x = 0; x < pattern.getXSize(); x++)
			for (int y = 0; y < pattern.getYSize(); y++)
				if (pattern.getActiveStatus(x, y) > 0)
					act.add(new int[] { x, y, pattern.getMoveColor(x, y) });
		activeX = new int[act.size()];
		activeY = new int[act.size()];
		activeColor = new int[act.size()];
		for (int i = 0; i < act.size(); i++) {
			activeX[i] = act.get(i)[0];
			activeY[i] = act.get(i)[1];
			activeColor[i] = act.get(i)[2];
			if (activeColor[i] != 0)
				stones++;
		}
	}

	/** The searched board with its active area. */
	public AbstractBoard getSearchPattern() {
		return pattern;
	}

	public int getIgnoreMatchLimit() {
		return ignoreMatchLimit;
	}

	public void setIgnoreMatchLimit(int limit) {
		ignoreMatchLimit = limit;
	}

	/** Lowest difference of the matches of the last replayed game, -1 if none. */
	public int getBestMatch() {
		return bestMatch;
	}

	/** The matches of the last replayed game, as found in the given game. */
	public List<MatchPosition> getMatchList(DbGame game) {
		for (MatchPosition m : matches)
			m.game = game;
		return matches;
	}

	public void initReplay(int sizeX, int sizeY) {
		if (board == null)
			board = new Matcher();
		board.init(sizeX, sizeY);
		matches = new ArrayList<MatchPosition>();
		bestMatch = -1;
	}

	public FastBoard getReplayBoard() {
		return board;
	}

	public void endReplay() {
		if (board.forward)
			board.lineEnd();
		for (MatchPosition m : matches)
			if (bestMatch < 0 || m.getDiff() < bestMatch)
				bestMatch = m.getDiff();
	}

	private void addDeviation(Found c, MatchPosition.DeviationPoint dp) {
		if (!c.deviation.contains(dp))
			c.deviation.add(dp);
		if (!c.listed) {
			c.listed = true;
			matches.add(c);
		}
	}

	// The game board in the pattern area, seen from the pattern in symmetry s.
	private AbstractBoard matchingBoard(int s) {
		if (work == null)
			work = PartialBoard.snapshotBoard(pattern);
		for (int i = 0; i < activeX.length; i++)
			work.state[work.getIndex(activeX[i], activeY[i])] = board.state[board.gameIndex(s, activeX[i], activeY[i])];
		return PartialBoard.copyBoard(work, false);
	}

	@Override
	public Object clone() {
		try {
			SearchPattern p = (SearchPattern) super.clone();
			p.board = null;
			p.work = null;
			p.matches = null;
			return p;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
