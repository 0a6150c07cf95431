package alromex.sgf.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A game tree of SGF text as read: a sequence of nodes, each a map of
 * property id to its values (as in the text, escaped), and the trees that
 * follow it.
 */
public class SGFTree {

    private ArrayList<LinkedHashMap<String, ArrayList<String>>> nodes = new ArrayList<LinkedHashMap<String, ArrayList<String>>>();
    private ArrayList<SGFTree> children = new ArrayList<SGFTree>();

    public ArrayList<LinkedHashMap<String, ArrayList<String>>> getNodes() {
        return nodes;
    }

    public ArrayList<SGFTree> getChildren() {
        return children;
    }

} // end of class SGFTree
