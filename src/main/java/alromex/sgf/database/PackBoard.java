/*
 * Packs SGF variation trees into a compact byte stream while replaying them on the inherited
 * board. The packing addMove places a stone, resolves captures, packs the move into an int and
 * pushes it on the undo stack. addMove(int) then writes that int as two or three bytes.
 * packVariation walks a variation node by node and collects comment and name text. It maps byte
 * offsets to nodes, then undoes back to each branching node and recurses into its child
 * variations. lastGamePos stores, for each board point, the byte offset of the stone now on it.
 * setSize must run before clear, because clear fills that array.
 */
package alromex.sgf.database;

import alromex.sgf.BoardPosition;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class PackBoard extends FastBoard {
	
	
	static protected class ByteStore extends ByteArrayOutputStream {
		byte get(int pos) {
			return buf[pos] ;
		}
		void set(int pos, byte val) {
			buf[pos] = val ;
		}
	}
	
	protected int comments ;
	protected int variations ;
	
	protected ByteStore move = new ByteStore() ;
	protected ArrayList<int[]> startPos = new ArrayList<int[]>() ;
	
	long currentHash ;
	protected HashSet<Long> gameHash = new HashSet<Long>() ;

	protected int[] lastGamePos ;

	public PackBoard() {
	}

	public void clear() {
		move.reset();

		startPos.clear() ;
		Arrays.fill(lastGamePos,-1);
		comments = 0 ;
		variations = 0 ;
		// currentHash restarts at 65536 for each new game.
		currentHash = 65536 ;
		gameHash.clear();
	}

	public boolean setSize(int x, int y) {
		if (! super.setSize(x, y))
			return false ;
		int arrayLen = getIndex(x, y) + 1 ;
		if ((lastGamePos == null) || (lastGamePos.length < arrayLen))
			lastGamePos = new int[arrayLen] ;
		clear() ;
		return true ;
	}

	protected void nonFinal(int pos) {
		int gp = lastGamePos[pos] ; 
		if (gp >= 0) {
			// gp + 1 is the second byte of the stored move; clearing FIN_BYTE there marks that the
			// stone did not stay to the end.
			move.set(gp + 1, (byte) (move.get(gp + 1) & ~ FIN_BYTE)) ;
			lastGamePos[pos] = -1 ;
		}
	}
	protected void removed(int pos, int color) {
		nonFinal(pos);
	}
	protected void restored(int pos, int color) {
		lastGamePos[pos] = -1 ;
	}

	protected void update(int x, int y, int oldColor, int color, boolean forward, boolean finalMove) {
		lastGamePos[getIndex(x, y)] = -1 ;
	}

	
	protected int addMarker(int gamePos, boolean matchCheck) {
		int pastDiff = Integer.MAX_VALUE ;
		// When entries already exist, the previous diff is carried forward; -1 means the diff
		// stack is full.
		if (stackPtr > 0) {
			if (stackPtr >= diffStack.length - 1)
				return -1 ;
			pastDiff = diffStack[stackPtr - 1] ;
			diffStack[stackPtr] = pastDiff ;
		}
		int packed = PACKED_NOP ;
		
		// MATCH_CHECK is set exactly when matchCheck is false.
		if (! matchCheck)
			packed |= MATCH_CHECK ;
		stack[stackPtr] = packed ;
		posStack[stackPtr] = gamePos ;
		stackPtr++ ;
		return packed ;
	}
	
	protected int addMove(int gamePos, int color, int x, int y, boolean matchCheck, boolean doCapture) {
		int pastDiff = Integer.MAX_VALUE ;
		if (stackPtr > 0) {
			if (stackPtr >= diffStack.length - 1)
				return -1 ;
			pastDiff = diffStack[stackPtr - 1] ;
			diffStack[stackPtr] = pastDiff ;
		}

		// this stone information ;
		int pos = getIndex(x, y) ;
		// The old color is kept so that the packed word can record it at bit 21 for undo.
		int oldColor = state[pos] ;
		state[pos] = (byte) color ;
		
		// The earlier stone on this point loses its final flag before this offset takes over the
		// point.
		nonFinal(pos) ;
		lastGamePos[pos] = gamePos ;

		int captured = 0 ;
		
		// if defined, search for capture
		if (doCapture) {
			captured = findCaptured(color, pos) ;

			// if move has captured somebody, the captured stones removed
			if (captured > 0) {
				removeCaptured(pos, captured) ;
			}
		}
		// Only checked entries compute a new diff from the carried one; unchecked entries keep the
		// copy.
		if (matchCheck)
			diffStack[stackPtr] = checkMatchForward(gamePos, pastDiff) ;
		
		// Marking game pattern marks all moves good
		int packed = FINAL_STATE | x | (y << 5) | (color << 11) | (captured << 16) | (oldColor << 21) ;
		// For x 3, y 4, color 1, no capture and an empty point, the fields add up to 3 + 128 +
		// 2048 = 2179, ORed with FINAL_STATE.
		if (! matchCheck)
			packed |= MATCH_CHECK ;
		stack[stackPtr] = packed ;
		posStack[stackPtr] = gamePos ;
		stackPtr++ ;
		
		return packed ;
	}
	
	private boolean addMove(int m) {
		// A negative word is the full-stack result from the packers, so nothing is written.
		if (m < 0)
			return false ;
		if ((m & 0xFF0000) != 0) {
			// Nonzero bits 16 to 23 hold captures or the old color, so the flag forces the third
			// byte to be written.
			m |= EXT_PRESENT ;
		}

		move.write(0xFF & m) ;
		move.write(0xFF & (m >> 8)) ;
		if ((m & EXT_PRESENT) != 0) {
			move.write(0xFF & (m >> 16)) ;
		}
		return true ;

	}

	
	
	public void packVariation(Variation var, HashMap<Integer,Node> nodeMap, ArrayList<PackedSGFValue> sgfText) {
		int startStack = getStackDepth() ;
		int startInx = move.size() ;
		// stackPos records the stack depth after each node, which is where that node's child
		// variations start.
		int[] stackPos = new int[var.getChildCount()] ;
		
		for (int ct = 0; ct < var.getChildCount(); ct++) {
			
			Node n = var.getNodeAt(ct) ;
			int gpos = - 1 ;
			// variations is a field, so it counts branching nodes across every call since clear.
			if (n.getChildCount() > 0)
				variations++ ;
			// parse move variation
			ValueMove vm = n.getValueMove() ;
			if (vm != null) {
				BoardMove m;
				m = vm.getMove() ;
				if ((m != null) && (! m.getPosition().isPass())) {
					// gpos is the byte offset where this move starts; it is also passed in as the
					// move's gamePos.
					gpos = move.size();
					BoardPosition pos = m.getPosition();
					
					addMove(addMove(move.size(), m.getColor(), pos.getX(), pos.getY(), true, true)) ;
				}
			}
			else {
				ValueSetup vs = n.getValueSetup() ;
				if (vs != null) {
					BoardObjectArray boa = vs.getMove();
					BoardSetup m;
					BoardPosition pos;
					for (int ca = 0; ca < boa.size(); ca++) {
						// Only the last setup stone is match-checked, and that stone's offset
						// stands for the node.
						boolean checkMatch = ((ca == boa.size() - 1)) ;
						m = (BoardSetup) boa.get(ca);

						if (checkMatch)
							gpos = move.size() ;
						pos = m.getPosition();
						// If the last setup stone cannot be packed, a marker is tried at the same
						// offset.
						if (! (addMove(addMove(move.size(), m.getColor(), pos.getX(), pos.getY(), checkMatch, false))) && checkMatch)
							addMove(addMarker(move.size(),true));			
					}
				}
			}
			
			
			// look for SGF infos in this node
			ValueComment cc = n.getValueComment() ;
			// do statistic for comments and variations
			if ((cc != null) || (n.getValueMark() != null))
				comments++;

			if (cc != null) {
				String c = cc.getComment() ;
				if ((c != null) && (c.length() > 0)) {
					// A node with text but no stone takes the current end of the stream as its
					// offset.
					if (gpos < 0)
						gpos = move.size() ;
					sgfText.add(new PackedSGFValue("C", c));
					
				}

				String nn = cc.getNodeName();
				if ((nn != null) && (nn.length() > 0)) {
					if (gpos < 0)
						gpos = move.size() ;
					sgfText.add(new PackedSGFValue("N", nn)) ;
				}
			}
			
			if (gpos >= 0) {
				// If nothing was written at gpos, a marker is added so that the offset stored in
				// nodeMap points at real bytes.
				if (gpos == move.size()) 
					addMove(addMarker(move.size(), false));
				if (nodeMap != null)
					nodeMap.put(gpos, n) ;
			}
			stackPos[ct] = getStackDepth() ;
			
		} // end variation loop 

		// Each entry holds the starting stack depth and the number of bytes written for this
		// variation's own nodes, since children are packed afterwards.
		startPos.add(new int[]{startStack, move.size() - startInx});

		// if a variation was in this variation, parse the variations 
		if (variations > 0)
			for (int ct = var.getChildCount() - 1; ct >= 0; ct--) {
				Node n = var.getNodeAt(ct);
				if (n.getChildCount() > 0) {
					int pos = stackPos[ct] ;
					for (int cv = 0; cv < n.getChildCount(); cv++) {			
						while (getStackDepth() > pos)
							undoMove() ;
						Variation v = n.getVariationAt(cv) ;
						packVariation(v,nodeMap,sgfText);
					}
				}
			}

	}
}
