package alromex.sgf.property;

/**
 * The main time of a game (TM), in seconds.
 */
public class GameTime {

    private String raw;

    public GameTime(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return raw;
    }

} // end of class GameTime
