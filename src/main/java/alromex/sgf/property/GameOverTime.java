package alromex.sgf.property;

/**
 * The overtime of a game (OT): periods of a time ("5x30 byo-yomi") or
 * moves in a time ("25/600 Canadian").
 */
public class GameOverTime {

    private String raw;

    public GameOverTime(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return raw;
    }

} // end of class GameOverTime
