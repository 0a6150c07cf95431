package alromex.sgf.property;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The overtime of a game (OT): periods of a time ("5x30 byo-yomi") or
 * moves in a time ("25/600 Canadian").
 */
public class GameOverTime {

    private static final Pattern pOver = Pattern.compile("(\\d+)\\s*([xX/])\\s*(\\d+(?:\\.\\d+)?)");

    private String raw;
    private Integer periods;
    private Integer moves;
    private Double periodTime;

    public GameOverTime(String raw) {
        this.raw = raw;
        Matcher m = pOver.matcher(raw);
        if (m.find()) {
            if (m.group(2).equals("/"))
                moves = Integer.valueOf(m.group(1));
            else
                periods = Integer.valueOf(m.group(1));
            periodTime = Double.valueOf(m.group(3));
        }
    }

    /**
     * Number of periods, null if not given.
     */
    public Integer getPeriods() {
        return periods;
    }

    /**
     * Moves to play in a period, null if not given.
     */
    public Integer getMoves() {
        return moves;
    }

    /**
     * Length of a period in seconds, null if not known.
     */
    public Double getPeriodTime() {
        return periodTime;
    }

    @Override
    public String toString() {
        return raw;
    }

} // end of class GameOverTime
