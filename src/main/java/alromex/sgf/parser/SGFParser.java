/*
 * Turns SGF text into SGFTree objects by recursive descent over one string, with the cursor pos
 * shared by all reading methods. parse finds the first '(', and readTree, readNode and readValue
 * each move pos past what they consume. Line breaks are normalized first so that line() can count
 * them for error messages.
 */
package alromex.sgf.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads SGF text into game trees. Text before the first tree and after the
 * last one is skipped.
 */
public class SGFParser {

    private String text;
    private int pos;

    private SGFParser(String text) {
        // "\r\n" is replaced before a lone '\r', otherwise each CRLF would count as two lines in
        // error messages.
        this.text = text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * The game trees of a collection.
     */
    public static List<SGFTree> parse(String text) throws SGFReadError {
        SGFParser p = new SGFParser(text);
        ArrayList<SGFTree> res = new ArrayList<SGFTree>();
        p.pos = p.text.indexOf('(');
        if (p.pos < 0)
            throw new SGFReadError("No game found");
        // skipSpace after each tree leaves pos on the next '(' if there is one; any other
        // character stops the loop.
        while (p.pos < p.text.length() && p.text.charAt(p.pos) == '(') {
            res.add(p.readTree());
            p.skipSpace();
        }
        return res;
    }

    private int line() {
        int l = 1;
        for (int ct = 0; ct < pos && ct < text.length(); ct++) {
            if (text.charAt(ct) == '\n')
                l++;
        }
        return l;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    private char next() throws SGFReadError {
        skipSpace();
        if (pos >= text.length())
            throw new SGFReadError("Unexpected end of file", line());
        return text.charAt(pos);
    }

    private SGFTree readTree() throws SGFReadError {
        SGFTree t = new SGFTree();
        pos++; // '('
        if (next() != ';')
            throw new SGFReadError("Node expected", line());
        // Each ';' starts one node of the main sequence; variations in '(' may follow only after
        // all of its nodes.
        while (next() == ';') {
            pos++;
            t.getNodes().add(readNode());
        }
        while (next() == '(')
            t.getChildren().add(readTree());
        if (next() != ')')
            throw new SGFReadError("Unexpected character '" + text.charAt(pos) + "'", line());
        pos++;
        return t;
    }

    private LinkedHashMap<String, ArrayList<String>> readNode() throws SGFReadError {
        LinkedHashMap<String, ArrayList<String>> node = new LinkedHashMap<String, ArrayList<String>>();
        // Property ids are runs of letters. A repeated id in one node appends to the same list, so
        // "AB[aa]AB[bb]" gives AB with [aa, bb].
        while (Character.isLetter(next())) {
            int start = pos;
            while (pos < text.length() && Character.isLetter(text.charAt(pos)))
                pos++;
            String id = text.substring(start, pos);
            if (next() != '[')
                throw new SGFReadError("Property " + id + " has no value", line());
            ArrayList<String> values = node.get(id);
            if (values == null) {
                values = new ArrayList<String>();
                node.put(id, values);
            }
            while (next() == '[')
                values.add(readValue());
        }
        return node;
    }

    private String readValue() throws SGFReadError {
        int start = ++pos;
        // A backslash skips the next character, so an escaped ']' as in "a\]b" stays inside the
        // value. The value is returned still escaped.
        while (pos < text.length() && text.charAt(pos) != ']') {
            if (text.charAt(pos) == '\\')
                pos++;
            pos++;
        }
        if (pos >= text.length()) {
            // pos goes back to the start of the value so that the error reports the line where the
            // value opened.
            pos = start;
            throw new SGFReadError("Value not closed", line());
        }
        return text.substring(start, pos++);
    }

} // end of class SGFParser
