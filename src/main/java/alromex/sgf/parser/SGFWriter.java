/*
 * Serializes SGFTree objects back to SGF text, the reverse of SGFParser. Each tree becomes '(',
 * then its nodes, each ';' with its properties in map order, then its child trees nested, then
 * ')'.
 */
package alromex.sgf.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes game trees as SGF text.
 */
public class SGFWriter {

    /**
     * The SGF text of a collection.
     */
    public static String write(List<SGFTree> trees) {
        StringBuilder b = new StringBuilder();
        for (SGFTree t : trees) {
            writeTree(b, t);
            b.append('\n');
        }
        return b.toString();
    }

    private static void writeTree(StringBuilder b, SGFTree t) {
        b.append('(');
        for (LinkedHashMap<String, ArrayList<String>> n : t.getNodes()) {
            b.append(';');
            for (Map.Entry<String, ArrayList<String>> e : n.entrySet()) {
                // A property with no values is dropped entirely, since an id without "[...]" would
                // be refused by the parser on reading.
                if (e.getValue().isEmpty())
                    continue;
                b.append(e.getKey());
                for (String v : e.getValue())
                    b.append('[').append(v).append(']');
            }
            b.append('\n');
        }
        for (SGFTree c : t.getChildren())
            writeTree(b, c);
        b.append(')');
    }

} // end of class SGFWriter
