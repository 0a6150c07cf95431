package alromex.sgf.property;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The date of a game (DT): "YYYY-MM-DD", partial dates and lists of dates.
 */
public class GameDate {

    private static final Pattern pDate = Pattern.compile("(\\d{4})(?:-(\\d{1,2})(?:-(\\d{1,2}))?)?");

    private String raw;
    private Date first;

    public GameDate(String raw) {
        this.raw = raw;
        Matcher m = pDate.matcher(raw);
        if (m.find()) {
            int month = m.group(2) != null ? Integer.parseInt(m.group(2)) : 1;
            int day = m.group(3) != null ? Integer.parseInt(m.group(3)) : 1;
            if (month >= 1 && month <= 12 && day >= 1 && day <= 31)
                first = new GregorianCalendar(Integer.parseInt(m.group(1)), month - 1 + Calendar.JANUARY, day).getTime();
        }
    }

    /**
     * The first date given (the first day of a month or year given
     * alone), null if there is none.
     */
    public Date getDateFirst() {
        return first;
    }

    @Override
    public String toString() {
        return raw;
    }

} // end of class GameDate
