package alromex.sgf.database;

import alromex.sgf.view.AbstractBoard;

import java.util.Arrays;

/**
 * Board held in arrays, with capture and the undo of captures.
 * A point x,y has the index x+y*(sizeX+1): rows are padded with one
 * unused point.
 */
public class BasicBoard extends AbstractBoard {
	protected int sizeX, sizeY;
	/** Stone color of each point, 0 = empty. */
	protected byte[] state;
	/** Active status of each point, null when the board has none. */
	protected byte[] activity;

	private int[] mark;
	private int[] work;
	private int markCount;

	public BasicBoard() {
	}

	public BasicBoard(int xSize, int ySize) {
		setSize(xSize, ySize);
	}

	/**
	 * Set the size of the board and clear it.
	 * @return false if the size cannot be used.
	 */
	public boolean setSize(int x, int y) {
		if (x < 1 || y < 1)
			return false;
		sizeX = x;
		sizeY = y;
		int len = getIndex(x, y) + 1;
		if (state == null || state.length != len)
			createBoardArray(len);
		clearBoard();
		return true;
	}

	/** Allocate the arrays of the points. */
	protected void createBoardArray(int arrayLen) {
		state = new byte[arrayLen];
		mark = new int[arrayLen];
		work = new int[arrayLen];
	}

	/** Remove all stones. */
	public void clearBoard() {
		Arrays.fill(state, (byte) 0);
	}

	public int getIndex(int x, int y) {
		return x + y * (sizeX + 1);
	}

	public int getIndexYIncrement() {
		return sizeX + 1;
	}

	@Override
	public int getXSize() {
		return sizeX;
	}

	@Override
	public int getYSize() {
		return sizeY;
	}

	@Override
	public int getMoveColor(int x, int y) {
		return state[getIndex(x, y)];
	}

	@Override
	public int getActiveStatus(int x, int y) {
		return activity == null ? 0 : activity[getIndex(x, y)];
	}

	/** Play a stone and remove the stones it captures. */
	public void addMove(int color, int x, int y) {
		int pos = getIndex(x, y);
		state[pos] = (byte) color;
		int captured = findCaptured(color, pos);
		if (captured > 0)
			removeCaptured(pos, captured);
	}

	// Neighbour of a point in direction 0..3 (left, right, up, down), -1 outside the board.
	private int neighbour(int pos, int dir) {
		int x = pos % (sizeX + 1);
		int y = pos / (sizeX + 1);
		switch (dir) {
		case 0:
			return x > 0 ? pos - 1 : -1;
		case 1:
			return x < sizeX - 1 ? pos + 1 : -1;
		case 2:
			return y > 0 ? pos - sizeX - 1 : -1;
		default:
			return y < sizeY - 1 ? pos + sizeX + 1 : -1;
		}
	}

	// Collect the points connected to start having its color into work; returns their count.
	private int collect(int start) {
		int c = state[start];
		markCount++;
		int n = 0;
		work[n++] = start;
		mark[start] = markCount;
		for (int i = 0; i < n; i++)
			for (int d = 0; d < 4; d++) {
				int q = neighbour(work[i], d);
				if (q >= 0 && mark[q] != markCount && state[q] == c) {
					mark[q] = markCount;
					work[n++] = q;
				}
			}
		return n;
	}

	private boolean hasLiberty(int pos) {
		int n = collect(pos);
		for (int i = 0; i < n; i++)
			for (int d = 0; d < 4; d++) {
				int q = neighbour(work[i], d);
				if (q >= 0 && state[q] == 0)
					return true;
			}
		return false;
	}

	/**
	 * Find what a stone just put on pos captures.
	 * @return Bits 0-3: the neighbour group in that direction is captured;
	 *         bit 4: the group of the stone itself is captured (suicide).
	 */
	public int findCaptured(int color, int pos) {
		if (color == 0)
			return 0;
		int captured = 0;
		for (int d = 0; d < 4; d++) {
			int q = neighbour(pos, d);
			if (q >= 0 && state[q] == 3 - color && !hasLiberty(q))
				captured |= 1 << d;
		}
		if (captured == 0 && !hasLiberty(pos))
			captured = 16;
		return captured;
	}

	/** Remove the groups given by findCaptured. */
	public void removeCaptured(int pos, int captured) {
		for (int d = 0; d < 5; d++) {
			if ((captured & (1 << d)) == 0)
				continue;
			int q = d < 4 ? neighbour(pos, d) : pos;
			if (q < 0 || state[q] == 0)
				continue;
			int color = state[q];
			int n = collect(q);
			for (int i = 0; i < n; i++) {
				state[work[i]] = 0;
				removed(work[i], color);
			}
		}
	}

	/**
	 * Put back the groups removed by removeCaptured; the board must be as
	 * right after the removal. The point pos itself is left to the caller.
	 * @param color Color of the stone that captured.
	 */
	public void restoreCaptured(int pos, int color, int captured) {
		for (int d = 0; d < 5; d++) {
			if ((captured & (1 << d)) == 0)
				continue;
			int q = d < 4 ? neighbour(pos, d) : pos;
			if (q < 0 || state[q] != 0)
				continue;
			int c = d < 4 ? 3 - color : color;
			int n = collect(q);
			for (int i = 0; i < n; i++) {
				if (work[i] == pos)
					continue;
				state[work[i]] = (byte) c;
				restored(work[i], c);
			}
		}
	}

	/** Called for each stone removed by a capture. */
	protected void removed(int pos, int color) {
	}

	/** Called for each stone put back when a capture is undone. */
	protected void restored(int pos, int color) {
	}

	/** Hash of the active points and their stones. */
	public int activeMoveHash() {
		int h = sizeX * 31 + sizeY;
		if (activity != null)
			for (int pos = 0; pos < activity.length; pos++)
				if (activity[pos] > 0)
					h = (h * 31 + pos) * 3 + state[pos];
		return h;
	}

	@Override
	public int hashCode() {
		return activeMoveHash();
	}

	/** Boards are equal when they have the same active points with the same stones. */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof BasicBoard))
			return false;
		BasicBoard b = (BasicBoard) obj;
		if (b.sizeX != sizeX || b.sizeY != sizeY)
			return false;
		for (int x = 0; x < sizeX; x++)
			for (int y = 0; y < sizeY; y++) {
				boolean act = getActiveStatus(x, y) > 0;
				if (act != b.getActiveStatus(x, y) > 0 || (act && getMoveColor(x, y) != b.getMoveColor(x, y)))
					return false;
			}
		return true;
	}
}
