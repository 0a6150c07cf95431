package alromex.sgf.database;

import alromex.sgf.BoardArea;
import alromex.sgf.view.AbstractBoard;

/**
 * This is extension to basic board class. It can be used to store
 * some additional information of the board. For example, this is
 * used to store active information for search which boards from
 * the original game have been "used" to get the hash code of
 * this board.
 *
 */
public class PartialBoard extends BasicBoard
{
	protected boolean [] selected; 
	protected boolean boundsOk=false;
	protected BoardArea bounds;

	/** An immutable PartialBoard */
	static final class ImmutableCopy extends PartialBoard
	{
		private boolean hashOk=false;
		private int hash;

		/**
		 * Create copy of existing board.
		 * @param b Main view board to copy.
		 * @param all When set to true, store also other
		 *   moves than among the active area.
		 */
		public ImmutableCopy(AbstractBoard b,boolean all)
		{
			super(b, all, true);
		}

		/**
		 * Create copy of existing board.
		 * @param b Main view board to copy.
		 * @param x X coord of new move.
		 * @param y Y coord of new move.
		 * @param newColor new color that will be put on move xy.
		 *                0=first player to move, otherwise move color
		 *                of move coordinates.
		 */
		public ImmutableCopy(AbstractBoard b,int x,int y,int newColor)
		{
			super(b, true, true, x, y, newColor);
		}

		@Override
		public int hashCode() {
			if(!hashOk)
			{
				hash=activeMoveHash();
				hashOk=true;
			}
			return hash;
		}

		@Override
		public BoardArea getKnownActiveBounds() {
			if(!boundsOk)
			{
				boundsOk=true;
				bounds=getActiveBounds();
			}
			assert(bounds==null || (bounds.getHighX()<sizeX && bounds.getHighY()<sizeY));
			return bounds;
		}

		@Override
		public void setActiveStatus(int x, int y, int act) {
			// Can't change
		}

		@Override
		public void setActiveStatus(int act) {
			// Can't change
		}
	}

	public PartialBoard()
	{
	}

	public PartialBoard(int xSize,int ySize)
	{
		super(xSize, ySize);
	}

	protected PartialBoard(AbstractBoard b,boolean all,boolean setBounds)
	{
		this(b, all, setBounds, -1, -1, -1);
	}

	/**
	 * Create copy of existing board. This can be subclassed. If so created,
	 * be sure to set hashOk=false and boundsOk=false in constructor, otherwise
	 * this can produce bad results.
	 * @param b Main view board to copy.
	 * @param all When set to true, store also other moves than among
	 *            the active area.
	 * @param setBounds When set to true, active bounds are set to the
	 *            new board.
	 * @param newMoveX X coord of new move. @see #ImmutableCopy(AbstractBoard, int, int, int).
	 * @param newMoveY Y coord of new move. @see #ImmutableCopy(AbstractBoard, int, int, int).
	 * @param newColor new color that will be put on move XY.
	 *                @see #ImmutableCopy(AbstractBoard, int, int, int).
	 */
	protected PartialBoard(AbstractBoard b,boolean all,boolean setBounds,int newMoveX,int newMoveY,int newColor)
	{
		this(b.getXSize(),b.getYSize());
		int lx=sizeX;
		int ly=sizeY;
		int hx=0;
		int hy=0;
		// Create the line buffers.
		byte [] moveLine=new byte[b.getYSize()];
		byte [] activeLine=new byte[b.getYSize()];
		boolean [] selectedLine=new boolean[b.getYSize()];

		for(int cx=0; cx<sizeX; cx++)
		{
			b.getActiveLine(activeLine, true, cx, false, 0);
			b.getMoveLine(moveLine, true, cx, false, 0);
			b.getSelectedLine(selectedLine, true, cx, false, 0);
			int pos=getIndex(cx, 0);
			int increment=getIndexYIncrement();
			for(int cy=0; cy<sizeY; cy++)
			{
				int act=activeLine[cy];
				activity[pos]=(byte)act;
				selected[pos]=selectedLine[cy];
				// Put to the new move to the requested color
				if(cx==newMoveX && cy==newMoveY)
					state[pos]=(byte)newColor;
				else if(all || act>0)
					state[pos]=moveLine[cy];
				if(setBounds && act>0) {
					if(lx>cx)
						lx=cx;
					if(ly>cy)
						ly=cy;
					if(hx<cx)
						hx=cx;
					if(hy<cy)
						hy=cy;
				}
				pos+=increment;
			}
		}
		if(setBounds)
		{
			boundsOk=true;
			if(lx<=hx)
				bounds=BoardArea.getArea(lx, ly, hx, hy);
		}
	}

	/**
	 * Create copy of existing board.
	 * @param b Main view board to copy.
	 * @param all When set to true, store also other moves than among
	 *            the active area.
	 * @return A PartialBoard instance that cannot be modified.
	 */
	public static PartialBoard copyBoard(AbstractBoard b,boolean all)
	{
		return new ImmutableCopy(b, all);
	}

	/**
	 * Create new mutable copy of existing board, with all active and inactive moves included.
	 * @param b Main view board to copy.
	 * @return A PartialBoard instance that can be modified.
	 */
	public static PartialBoard snapshotBoard(AbstractBoard b)
	{
		return new PartialBoard(b, true, true);
	}

	/**
	 * Create copy of existing board.
	 * @param b Main view board to copy.
	 * @param x X coord of new move.
	 * @param y Y coord of new move.
	 * @param newColor new color that will be put on move xy.
	 *                0=first player to move, otherwise move color
	 *                of move coordinates.
	 */
	public static PartialBoard copyBoard(AbstractBoard b,int x,int y,int newColor)
	{
		return new ImmutableCopy(b, x, y, newColor);
	}

	/** Set active status of the move to value 'act' - note, this COULD be inactive value. */
	public void setActiveStatus(int x,int y,int act)
	{
		activity[getIndex(x, y)]=(byte)act;
	}

	/** Is search position highlighted someway? */
	@Override
	public boolean isSelected(int x, int y)
	{
		return selected[getIndex(x, y)];
	}

	public void setSelected(int x, int y, boolean value)
	{
		selected[getIndex(x, y)]=value;
	}

	/**
	 * Set active status for all moves.
	 * @param act
	 */
	public void setActiveStatus(int act)
	{
		for(int cy=0; cy<sizeY; cy++)
		{
			int pos=getIndex(0, cy);
			for(int cx=0; cx<sizeX; cx++)
				activity[pos+cx]=(byte)act;
		}
	}

	public void setSelected(boolean value)
	{
		for(int cy=0; cy<sizeY; cy++)
		{
			int pos=getIndex(0, cy);
			for(int cx=0; cx<sizeX; cx++)
				selected[pos+cx]=value;
		}
	}
	@Override
	public void clearBoard() {
		super.clearBoard();
		setActiveStatus(0);
	}

	@Override
	protected void createBoardArray(int arrayLen) {
		super.createBoardArray(arrayLen);
		activity=new byte[arrayLen];
		selected=new boolean[arrayLen];
	}

	@Override
	public void getSelectedLine(boolean res[],boolean xLine,int lineNro,boolean invert,int startCol)
	{
		if(activity==null)
		{
			for(int ct=0; ct<res.length; ct++)
				res[ct]=false;
			return;
		}
		int pos;
		int step;
		int resStart=startCol<0 ? -startCol : 0;
		int resEnd;

		if(xLine)
		{
			resEnd=invert ? startCol+1 : sizeY-startCol;
			step=invert ? -(sizeX+1) : sizeX+1;
			pos=getIndex(lineNro, startCol+resStart);
		}
		else
		{
			resEnd=invert ? startCol+1 : sizeX-startCol;
			step=invert ? -1 : 1;
			pos=getIndex(startCol+resStart, lineNro);
		}
		if(resEnd>res.length) resEnd=res.length;
		for(int cc=resStart; cc<resEnd; cc++)
		{
			res[cc]=selected[pos];
			pos+=step;
		}
		// Fill start and end
		for(int cc=0; cc<resStart; cc++)
			res[cc]=false;
		for(int cc=resEnd; cc<res.length; cc++)
			res[cc]=false;
	}
}
