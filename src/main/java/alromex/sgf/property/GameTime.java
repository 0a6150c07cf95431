package alromex.sgf.property;

/**
 * The main time of a game (TM), in seconds.
 */
public class GameTime {

    private String raw;
    private Double seconds;

    public GameTime(String raw) {
        this.raw = raw;
        try {
            seconds = Double.valueOf(raw.trim());
        } catch (NumberFormatException e) {
            seconds = null;
        }
    }

    /**
     * Main time in seconds, null when the text is no number.
     */
    public Double getSeconds() {
        return seconds;
    }

    @Override
    public String toString() {
        return raw;
    }

} // end of class GameTime
