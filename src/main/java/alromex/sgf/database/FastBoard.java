/*
 * Replays moves encoded as packed ints on three parallel stacks: the packed move, its byte offset
 * in the game, and a running match difference. search walks a PackedGame's variation table,
 * undoing back to each variation's start depth and then replaying that variation's moves.
 * Subclasses hook in through update, checkMatchForward, checkMatchBackward and stopSearchTree, and
 * captures stored as a count are applied through removeCaptured and restoreCaptured.
 */
package alromex.sgf.database;

public abstract class FastBoard extends BasicBoard {
    public static final int EXT_PRESENT=0x8000; // Move has extension
    public static final int MAX_SIZE = 31;

    protected static final int PACKED_NOP=1023; // Used to mark NOP item
    protected static final int NOP_MASK = 1023; // Used to detect NOP item
    protected static final int MATCH_CHECK=16384;
    protected static final int FINAL_STATE=8192;
    protected static final int FIN_BYTE = 32; // FINAL_STATE >> 8
    
    /**
     * Each line of play can hold at most 3000 entries.
     */
    protected final int[] stack = new int[3000];
    protected final int[] posStack=new int[3000];
    protected final int[] diffStack=new int[3000];
    protected int stackPtr ;

      
    public void clearBoard() {
        super.clearBoard();
        stackPtr = 0;
    }
    
    public boolean setSize(int x, int y) {
        // x and y each get 5 bits in a packed move, so only sizes below 31 are accepted.
        if (x < MAX_SIZE & y < MAX_SIZE) {
            return super.setSize(x,y);
        }
        return false;
    }
    
    public int getStackDepth() {
        return stackPtr ;
    }
    
    public static final int getPackedX(int packed) {
        return  packed & 31;
    }
    
    public static final int getPackedY(int packed) {
        return (packed >> 5) & 31;
    }
    
    public static final int getPackedColor(int packed) {
        return (packed >> 11) & 3;
    }
    
    /**
     * Fills out[0..2] with x, y and color; for example, 0x0843 gives x 3, y 2 and color 1.
     */
    public static final void getPacked(int packed,byte[] out) {
        out[0] = (byte)(packed & 31);
        out[1] = (byte)((packed >> 5) & 31);
        out[2] = (byte)((packed >> 11) & 3);
    }
        
    // Packed move layout:
    // x bits 0-4, y bits 5-9, color bits 11-12
    // FINAL_STATE bit 13, MATCH_CHECK bit 14, EXT_PRESENT bit 15
    // capture count bits 16-20, restore color bits 21-22
    
  
    protected abstract void update(int px,int py,int fromColor, int toColor,
                         boolean forward,boolean finalMove);
       
    protected int checkMatchForward(int gamePos,int pastDiff) {
        // No default extra check 
        return Integer.MAX_VALUE;
    }
    
    protected void checkMatchBackward(int gamePos) {
        // No default extra check
    }

    protected boolean stopSearchTree() {
        return false;
    }

    /**
     * Reads the slot just above the top, which still holds the most recently undone move because
     * undoMove leaves it in place.
     */
    protected int getLastPacked() {
        return stack[stackPtr];
    }
    
    public void addMove(int color,int x,int y) {
        throw new UnsupportedOperationException("addMove in FastBoard cannot be used.");
    }
    
    public void addPacked(int gamePos,int  packed) {
        // At depth 0 there is no earlier difference, so MAX_VALUE is passed on.
        int pastDiff = Integer.MAX_VALUE;
        if (stackPtr > 0) {
            pastDiff = diffStack[stackPtr-1];
        }
        stack[stackPtr] = packed;
        posStack[stackPtr] = gamePos;
        // When the low 10 bits equal 1023, the entry only records a game position and leaves the
        // board unchanged.
        if ((packed & NOP_MASK) != PACKED_NOP) {
            final int x = packed & 31;
            final int y = (packed >> 5) & 31;
            final int color = (packed >> 11) & 3;
            final int pos = getIndex(x, y);
            final int oldColor = state[pos];
            // The state is written before update runs, so update sees the new board.
            state[pos] = (byte) color;
            update(x,y,oldColor,color,true,(packed & FINAL_STATE) !=0);
            int captured = (packed >> 16) & 31;
            if (captured > 0) {
                removeCaptured(pos, captured);
            }
            // The restore-color bits must hold the stone's prior color, which lets undoMove put it
            // back.
            assert oldColor == (3 & (packed >> 21)) ; 
        }
        // When MATCH_CHECK is set, the check is skipped and the parent's difference is inherited.
        if ((packed & MATCH_CHECK) == 0) {
            diffStack[stackPtr] = checkMatchForward(gamePos,pastDiff);
        } else {
            diffStack[stackPtr] = pastDiff;
        }
        stackPtr++;
    }
    
    public void undoMove() {
        stackPtr--;
        int packed = stack[stackPtr];
        int gamePos = posStack[stackPtr];
        // The backward check runs before the board is reverted, mirroring addPacked, where the
        // forward check runs after the change.
        if ((packed & MATCH_CHECK) == 0) {
            checkMatchBackward(gamePos);
        }
        if ((packed & NOP_MASK) == PACKED_NOP) {
            return;
        }
        final int x= packed & 31;
        final int y= (packed >> 5) & 31;
        final int color= (packed >> 11) & 3;
        final int capture = (packed >> 16) & 31;
        final int restoreColor= (packed >> 21) & 3;
        int pos = getIndex(x, y);
        final int oldColor = state[pos];
        assert color == oldColor || (capture & 16) != 0 :  
            "Colors "+color + "!=" + oldColor +
              " ("+Integer.toHexString(packed) +") " + capture;
        // Captured stones come back before the placed point is reset to restoreColor.
        if (capture > 0) {
            restoreCaptured(pos,color,capture);
        }
        state[pos] =(byte) restoreColor;
        update(x,y,oldColor,restoreColor,false,(packed & FINAL_STATE) !=0);
    }
    
    public void search(PackedGame game) {
        byte[] moves= game.getMoves();
        byte[] variation = game.getVariations();
        int pos = 0;
        for (int variationIndex = 0; variationIndex < variation.length; variationIndex += 4) {
            // Each table entry is four bytes, a little-endian start depth and byte length; for
            // example, bytes 2,0,6,0 give start 2 and len 6.
            int start = (0xff & variation[variationIndex]) | ((0xff & variation[variationIndex + 1]) << 8);
            int len = (0xff & variation[variationIndex + 2]) | ((0xff & variation[variationIndex + 3]) << 8);
            // Unwinds to the variation's branch point; if the stack is already shallower, the
            // variation's moves are skipped but pos still advances.
            while (getStackDepth() > start) {
                undoMove();
            }
            if (getStackDepth() == start) {
                for (int offset = 0; offset < len; offset += 2) {
                    int currPos = pos + offset;
                    int packed = (0xff & moves[currPos]) | ((0xff & moves[currPos + 1]) << 8);
                    // An extension byte supplies bits 16-23, the capture count and restore color,
                    // making the move three bytes; offset++ plus the loop's += 2 steps over all
                    // three.
                    if ((packed & EXT_PRESENT) != 0) {
                        packed |= (0xff & moves[currPos + 2]) << 16;
                        offset++;
                    }
                    addPacked(currPos, packed);
                    // Stopping leaves only this variation; later ones still run after unwinding.
                    if (stopSearchTree()) {
                        break;
                    }
                }
            }
            pos += len;
        }
    }
}
