package alromex.sgf.parser;

import alromex.sgf.BoardPosition;
import alromex.sgf.GameConf;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions of SGF property values: text escapes, composed values and
 * points.
 */
public class SGFValue {

    /**
     * Plain text of an escaped value: soft line breaks (a backslash before a
     * line break) are removed, other escapes give the character.
     */
    public static String unescape(String raw) {
        if (raw.indexOf('\\') < 0)
            return raw;
        StringBuilder b = new StringBuilder();
        for (int ct = 0; ct < raw.length(); ct++) {
            char c = raw.charAt(ct);
            if (c == '\\' && ct + 1 < raw.length()) {
                c = raw.charAt(++ct);
                if (c == '\n')
                    continue;
            }
            b.append(c);
        }
        return b.toString();
    }

    /**
     * Escaped value of a text.
     * 
     * @param compose also escape ':' (a part of a composed value)
     */
    public static String escape(String text, boolean compose) {
        StringBuilder b = new StringBuilder();
        for (int ct = 0; ct < text.length(); ct++) {
            char c = text.charAt(ct);
            if (c == '\\' || c == ']' || (compose && c == ':'))
                b.append('\\');
            b.append(c);
        }
        return b.toString();
    }

    /**
     * The two parts of a composed value (split at the first ':' not
     * escaped), null if the value has no ':'.
     */
    public static String[] splitCompose(String raw) {
        for (int ct = 0; ct < raw.length(); ct++) {
            char c = raw.charAt(ct);
            if (c == '\\')
                ct++;
            else if (c == ':')
                return new String[] { raw.substring(0, ct), raw.substring(ct + 1) };
        }
        return null;
    }

    private static int coord(char c) {
        if (c >= 'a' && c <= 'z')
            return c - 'a';
        if (c >= 'A' && c <= 'Z')
            return c - 'A' + 26;
        return -1;
    }

    private static char coordChar(int v) {
        return (char) (v < 26 ? 'a' + v : 'A' + v - 26);
    }

    /**
     * A point or pass ("", or "tt" on boards up to 19), null if the text is
     * no point of the board.
     */
    public static BoardPosition parsePoint(String s, GameConf conf) {
        s = s.trim();
        if (s.length() == 0)
            return BoardPosition.PASS;
        if (s.length() != 2)
            return null;
        int x = coord(s.charAt(0));
        int y = coord(s.charAt(1));
        if (s.equals("tt") && conf.getXSize() <= 19 && conf.getYSize() <= 19)
            return BoardPosition.PASS;
        if (x < 0 || y < 0 || x >= conf.getXSize() || y >= conf.getYSize())
            return null;
        return BoardPosition.getPosition(x, y);
    }

    /**
     * The text of a point, "" for a pass.
     */
    public static String pointText(BoardPosition p) {
        if (p.isPass())
            return "";
        return "" + coordChar(p.getX()) + coordChar(p.getY());
    }

    /**
     * The points of a list of points and rectangles ("aa:cc"), null if any
     * is no point of the board.
     */
    public static List<BoardPosition> parsePoints(List<String> raw, GameConf conf) {
        ArrayList<BoardPosition> res = new ArrayList<BoardPosition>();
        for (String r : raw) {
            String[] c = splitCompose(r);
            if (c == null) {
                BoardPosition p = parsePoint(r, conf);
                if (p == null || p.isPass())
                    return null;
                res.add(p);
                continue;
            }
            BoardPosition a = parsePoint(c[0], conf);
            BoardPosition b = parsePoint(c[1], conf);
            if (a == null || b == null || a.isPass() || b.isPass())
                return null;
            for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++) {
                for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
                    res.add(BoardPosition.getPosition(x, y));
            }
        }
        return res;
    }

} // end of class SGFValue
