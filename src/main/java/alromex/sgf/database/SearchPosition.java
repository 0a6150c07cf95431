package alromex.sgf.database;

import alromex.sgf.util.GamePosition;

/**
 * This is the item that the DbSearch finds. This contains the
 * position where the actual match was found and reference to
 * the game where it was found.
 */
public abstract class SearchPosition implements Comparable,GamePosition
{
	/** Position in the game where the search pattern matched */
	public abstract int getPos();

	/** Game where the search pattern matched */
	public abstract DbGame getGame();

	/** How many differences were allowed in order to match? */
	public abstract int getDiff();

	@Override
	public int hashCode() {
		return getPos()+getGame().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj==this) return true;
		if(!(obj instanceof SearchPosition)) return false;
		SearchPosition p=(SearchPosition)obj;
		if(getDiff()!=p.getDiff()) return false;
		if(p.getPos()!=getPos()) return false;
		DbGame g1=getGame();
		DbGame g2=p.getGame();
		if(g1==g2) return true;
		if(g1==null || g2==null) return false;
		return g1.equals(g2);
	}

	@Override
	public int compareTo(Object obj) {
		if(this==obj) return 0;
		SearchPosition p=(SearchPosition)obj;
		if(getDiff()>p.getDiff()) return 1;
		if(getDiff()<p.getDiff()) return -1;
		if(getPos()>p.getPos()) return 1;
		if(getPos()<p.getPos()) return -1;
		DbGame g1=getGame();
		DbGame g2=p.getGame();
		if(g1==null || g2==null) return 0;
		return g1.compareTo(g2);
	}

}
