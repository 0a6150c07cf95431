package alromex.sgf.property;

/**
 * The result of a game (RE): "B+3.5", "W+R", "0" (jigo), "Void", "?".
 */
public class GameResult {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_VOID = 1;
    public static final int TYPE_UNDECIDED = 2;
    public static final int TYPE_JIGO = 3;
    public static final int TYPE_WIN = 4;
    public static final int TYPE_WIN_POINTS = 5;
    public static final int TYPE_WIN_RESIGN = 6;
    public static final int TYPE_WIN_TIME = 7;
    public static final int TYPE_WIN_FORFEIT = 8;

    private String raw;
    private int type = TYPE_UNKNOWN;
    private int winner = 0;
    private float winPoints = 0;

    public GameResult(String raw) {
        this.raw = raw;
        String r = raw.trim().toUpperCase();
        if (r.equals("0") || r.startsWith("DRAW") || r.startsWith("JIGO")) {
            type = TYPE_JIGO;
        } else if (r.startsWith("VOID")) {
            type = TYPE_VOID;
        } else if (r.startsWith("?")) {
            type = TYPE_UNDECIDED;
        } else if (r.length() >= 2 && (r.charAt(0) == 'B' || r.charAt(0) == 'W') && r.charAt(1) == '+') {
            winner = r.charAt(0) == 'B' ? 1 : 2;
            String how = r.substring(2).trim();
            type = TYPE_WIN;
            if (how.startsWith("R"))
                type = TYPE_WIN_RESIGN;
            else if (how.startsWith("T"))
                type = TYPE_WIN_TIME;
            else if (how.startsWith("F"))
                type = TYPE_WIN_FORFEIT;
            else if (how.length() > 0) {
                try {
                    winPoints = Float.parseFloat(how);
                    type = TYPE_WIN_POINTS;
                } catch (NumberFormatException e) {
                    // a win of an unknown kind
                }
            }
        }
    }

    /**
     * Kind of result: TYPE_JIGO 3, a win 4 and up (TYPE_WIN_POINTS 5 by
     * points), lower values no winner.
     */
    public int getType() {
        return type;
    }

    /**
     * 1 black, 2 white, 0 none.
     */
    public int getWinner() {
        return winner;
    }

    /**
     * Points of a win by points.
     */
    public float getWinPoints() {
        return winPoints;
    }

    @Override
    public String toString() {
        return raw;
    }

} // end of class GameResult
