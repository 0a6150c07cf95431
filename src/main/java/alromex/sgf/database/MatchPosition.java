/*
 * Represents one search hit: a position pos inside a database game, scored by diff, together with
 * the board and rotation that matched and an ordered list of deviation points. Node lookups go
 * through the game: pos is mapped to a stored node, or the game's search finds the same position
 * in a given SGF game. Each DeviationPoint belongs to its enclosing match. It can give a
 * SearchPosition view that uses the match's game and diff but reports the point's own pos.
 */
package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.util.GameSource;
import alromex.sgf.view.AbstractBoard;

import java.util.ArrayList;

public class MatchPosition extends SearchPosition implements Comparable {
	
	public class DeviationPoint implements Comparable {
		protected int pos ;
		protected byte xPos ;
		protected byte yPos ;
		protected byte color ;
		SearchPosition gpos ;
		
		/**
		 * Gives color -1 so that a point holding only a position differs from one built with a
		 * stone; x and y stay 0.
		 */
		public DeviationPoint(int p) {
			pos = p ;
			color = -1 ;
		}
		public DeviationPoint(int p, int x, int y, int c) {
			pos = p ;
			xPos = (byte) x ;
			yPos = (byte) y ;
			color = (byte) c ;
		}

		public int getX() {
			return xPos ;
		}
		public int getY() {
			return yPos ;
		}
		public int getColor() {
			return color ;
		}
		public SearchPosition getGamePosition() {
			// The view is built on first use and cached; each call reads game and diff from the
			// enclosing match at that time.
			if (gpos == null)
				gpos = new SearchPosition() {

					@Override
					public int getPos() {
						return pos ;
					}
					public Node getNode() {
						return game.mapNode(getPos());
					}
					@Override
					public DbGame getGame() {
						return MatchPosition.this.getGame() ;
					}
					@Override
					public int getDiff() {
						return MatchPosition.this.getDiff() ;
					}
					public Node getNode(Game g) {
						return game.getSearch().searchGame(g, this);
					}
					public Game getSGFGame() {
						return game.getSGFGame();
					}
					public GameSource getGameSource() {
						return game ;
					}
					
				} ;				
			return gpos ;
		}
		public MatchPosition getMatchPosition() {
			return MatchPosition.this ;
		}
		
		@Override
		public int hashCode() {
			// Combines the same three fields that equals compares; for example x 3, y 4, color 1
			// gives 3013.
			return 1000 * xPos + 3 * yPos + color;
		}
		@Override
		public boolean equals(Object object) {
			if (object == this)
				return true ;
			if (! (object instanceof DeviationPoint))
					return false ;
			DeviationPoint dp = (DeviationPoint) object ;
			
			// pos is not compared, so the same point and color reached at different positions
			// count as equal.
			return (dp.getX() == xPos) && (dp.getY() == yPos) && (dp.getColor() == color) ;
		}
		public int compareTo(Object obj) {
			if (equals(obj))
				return 0 ;
			DeviationPoint dp = (DeviationPoint) obj ;
			
			// Points that are not equal are ordered by comparing the matches they belong to.
			return getMatchPosition().compareTo(dp.getMatchPosition());
		}
	}

	/**
	 * diff is the match score; pos is the index that game.mapNode turns into a node.
	 */
	protected int diff;
	protected int pos ;
	protected DbGame game ;
	protected AbstractBoard matchingPosition ;
	protected int matchingRotation ;
	protected ArrayList<DeviationPoint> deviation ; 

	
	/**
	 * Leaves every field at its default, for subclasses that fill them in themselves.
	 */
	protected MatchPosition() {}
	
	public MatchPosition(int d, int p) {
		diff = d ;
		pos = p ;
	}
	
	public AbstractBoard getMatchingPosition() {
		return matchingPosition ;
	}
	public int getMatchingRotation() {
		return matchingRotation ;
	}

	@Override
	public int getDiff() {
		return diff ;
	}

	@Override
	public int getPos() {
		return pos ;
	}
	
	public Node getNode() {
		return game.mapNode(getPos()) ;
	}

	@Override
	public DbGame getGame() {
		return game ;
	}
	public ArrayList<DeviationPoint> getDeviation() {
		return deviation ;
	}
	public DeviationPoint getLastDeviation() {
		// Returns null when there is no list or it is empty; otherwise returns the most recent
		// entry.
		if ((deviation == null) || (deviation.size() == 0))
			return null ;
		return deviation.get(deviation.size() - 1) ;
	}
	
	public GameSource getGameSource() {
		return game ;
	}
	public Game getSGFGame() {
		return game.getSGFGame() ;
	}
	public Node getNode(Game g) {
		return game.getSearch().searchGame(g, this);
	}
	
	
	
}
