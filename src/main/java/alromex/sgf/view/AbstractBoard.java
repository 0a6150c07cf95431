package alromex.sgf.view;

import alromex.sgf.BoardArea;

/**
 * A board position with an active area: the stones of the board and, for
 * each point, whether it belongs to the area a search looks at.
 * Colors: 0 empty, 1 black, 2 white. An active status above 0 marks an
 * active point.
 */
public abstract class AbstractBoard {

	public abstract int getXSize();

	public abstract int getYSize();

	/** Color of the stone on a point, 0 if empty. */
	public abstract int getMoveColor(int x, int y);

	/** Active status of a point, above 0 when the point is active. */
	public abstract int getActiveStatus(int x, int y);

	/** Is the point highlighted? */
	public boolean isSelected(int x, int y) {
		return false;
	}

	/** Smallest area holding all active points, null if there is none. */
	public BoardArea getActiveBounds() {
		int lx = getXSize(), ly = getYSize(), hx = -1, hy = -1;
		for (int cx = 0; cx < getXSize(); cx++)
			for (int cy = 0; cy < getYSize(); cy++)
				if (getActiveStatus(cx, cy) > 0) {
					lx = Math.min(lx, cx);
					ly = Math.min(ly, cy);
					hx = Math.max(hx, cx);
					hy = Math.max(hy, cy);
				}
		return hx < 0 ? null : BoardArea.getArea(lx, ly, hx, hy);
	}

	/** Active bounds, cached by boards that cannot change. */
	public BoardArea getKnownActiveBounds() {
		return getActiveBounds();
	}

	// Point of a line: xLine fixes x=lineNro, otherwise y=lineNro;
	// the other coordinate is startCol+index (startCol-index when inverted).
	private boolean linePoint(int[] p, boolean xLine, int lineNro, boolean invert, int startCol, int index) {
		int c = invert ? startCol - index : startCol + index;
		p[0] = xLine ? lineNro : c;
		p[1] = xLine ? c : lineNro;
		return p[0] >= 0 && p[1] >= 0 && p[0] < getXSize() && p[1] < getYSize();
	}

	/**
	 * Active status of a line of points; points outside the board are 0.
	 * @param res Result, one item per point.
	 * @param xLine True for a column (x=lineNro), false for a row (y=lineNro).
	 * @param lineNro Number of the line.
	 * @param invert Run towards smaller coordinates.
	 * @param startCol Coordinate of the first point.
	 */
	public void getActiveLine(byte[] res, boolean xLine, int lineNro, boolean invert, int startCol) {
		int[] p = new int[2];
		for (int ct = 0; ct < res.length; ct++)
			res[ct] = linePoint(p, xLine, lineNro, invert, startCol, ct) ? (byte) getActiveStatus(p[0], p[1]) : 0;
	}

	/** Stone colors of a line of points, as in getActiveLine. */
	public void getMoveLine(byte[] res, boolean xLine, int lineNro, boolean invert, int startCol) {
		int[] p = new int[2];
		for (int ct = 0; ct < res.length; ct++)
			res[ct] = linePoint(p, xLine, lineNro, invert, startCol, ct) ? (byte) getMoveColor(p[0], p[1]) : 0;
	}

	/** Highlight of a line of points, as in getActiveLine. */
	public void getSelectedLine(boolean[] res, boolean xLine, int lineNro, boolean invert, int startCol) {
		int[] p = new int[2];
		for (int ct = 0; ct < res.length; ct++)
			res[ct] = linePoint(p, xLine, lineNro, invert, startCol, ct) && isSelected(p[0], p[1]);
	}
}
