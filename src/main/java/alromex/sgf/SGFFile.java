/*
 * Reads and writes a collection of games as SGF text. Reading parses the bytes once as Latin-1 to
 * find the CA property of the first node, parses again in the charset chosen, and builds one Game
 * per tree: the root node's SZ, ST and CA go into the GameConf, and the sequences and subtrees
 * become the variations and nodes of the game. Writing does the reverse: addSequence rebuilds the
 * subtree shape and writeNode turns each node back into property lists, adding the configuration
 * properties to the root node. The charset found when reading is kept in a field so a later write
 * can encode with it.
 */
package alromex.sgf;

import alromex.sgf.parser.SGFParser;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.parser.SGFTree;
import alromex.sgf.parser.SGFValue;
import alromex.sgf.parser.SGFWriter;
import alromex.sgf.view.Diagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An SGF file: a collection of games, read from and written to SGF text.
 * The root properties go to the GameConf of each game, the others to the
 * families; properties no family knows stay on their node.
 */
public class SGFFile {

    /**
     * Latin-1 maps every byte to one character, so the first parse can always turn the bytes into
     * text before the real charset is known.
     */
    private static final String LATIN1 = "ISO-8859-1";

    private ArrayList<Game> games = new ArrayList<Game>();
    private File file;
    /** Character set of the text read, used to write it back. */
    private String charset = "UTF-8";

    /**
     * The games of the collection.
     */
    public Game[] getGame() {
        // Returns a new array, so adding to or removing from it leaves the collection as it is.
        return games.toArray(new Game[games.size()]);
    }

    /**
     * Add a game to the collection.
     */
    public void addGame(Game g) {
        g.setSGFFile(this);
        games.add(g);
    }

    /**
     * The file of the collection, null if it has none.
     */
    public File getFile() {
        return file;
    }

    /**
     * Read the games of a file, which becomes the file of the collection.
     */
    public void readFile(File f) throws IOException, SGFReadError {
        InputStream in = new FileInputStream(f);
        try {
            readFile(in);
        } finally {
            in.close();
        }
        // Set only after a successful read; an exception leaves the earlier file in place.
        file = f;
    }

    /**
     * Read the games of a stream (not closed).
     */
    public void readFile(InputStream in) throws IOException, SGFReadError {
        if (in == null)
            throw new IOException("No SGF data");
        byte[] data = in.readAllBytes();
        List<SGFTree> trees = SGFParser.parse(new String(data, LATIN1));
        // Charset choice: a single CA value naming a charset the platform supports wins. With no
        // CA, bytes that decode as UTF-8 give UTF-8. Anything else keeps Latin-1. For example,
        // CA[UTF-8] gives UTF-8, and CA[junk] falls back to Latin-1 even if the bytes are UTF-8.
        String cs = LATIN1;
        ArrayList<String> ca = trees.get(0).getNodes().get(0).get("CA");
        if (ca != null && ca.size() == 1 && Charset.isSupported(ca.get(0).trim()))
            cs = ca.get(0).trim();
        else if (ca == null && isUTF8(data))
            cs = "UTF-8";
        // The text is parsed again only when the charset differs, since the Latin-1 parse is
        // already right for Latin-1.
        if (!cs.equalsIgnoreCase(LATIN1))
            trees = SGFParser.parse(new String(data, cs));
        charset = cs;
        for (SGFTree t : trees) {
            Game g = new Game();
            // The root variation of a new Game starts with a node; it is dropped so the tree's
            // first node becomes the root.
            g.getRoot().removeNode(0);
            // readRoot must run before fill, because it removes the configuration properties so
            // readNode does not store them as unknown.
            readRoot(t.getNodes().get(0), g.getGameConf());
            fill(g.getRoot(), t, g.getGameConf());
            Diagram.updateCache(g);
            addGame(g);
        }
    }

    /**
     * The decoder from newDecoder reports malformed input as an exception instead of replacing it.
     * Pure ASCII also decodes, so it counts as UTF-8.
     */
    private static boolean isUTF8(byte[] data) {
        try {
            Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /** Take the configuration properties out of the root node. */
    private static void readRoot(Map<String, ArrayList<String>> props, GameConf conf) {
        ArrayList<String> v = props.remove("SZ");
        // A bad number logs and skips the rest of the try block. So a bad SZ also leaves ST
        // unread, while CA, GM and FF are still removed.
        try {
            if (v != null) {
                String[] c = SGFValue.splitCompose(v.get(0));
                // SZ[19] has no compose, so both sides are 19. SZ[19:13] gives 19 by 13.
                if (c == null)
                    conf.setSize(Integer.parseInt(v.get(0).trim()), Integer.parseInt(v.get(0).trim()));
                else
                    conf.setSize(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()));
            }
            v = props.remove("ST");
            if (v != null)
                conf.setVariationStyle(Integer.parseInt(v.get(0).trim()));
        } catch (NumberFormatException e) {
            SGFUtil.printLog("Bad root property " + v);
        }
        v = props.remove("CA");
        if (v != null)
            conf.setCharset(v.get(0).trim());
        props.remove("GM");
        props.remove("FF");
    }

    /** Add the nodes of a tree to a variation; the first subtree continues it. */
    private static void fill(Variation v, SGFTree t, GameConf conf) {
        for (Map<String, ArrayList<String>> props : t.getNodes())
            v.addNode(readNode(props, conf));
        if (t.getChildren().isEmpty())
            return;
        // The last node is taken before the recursive call, because the first subtree appends more
        // nodes to this same variation. The other subtrees branch after this node.
        Node last = v.getNodeAt(v.getChildCount() - 1);
        fill(v, t.getChildren().get(0), conf);
        for (int ct = 1; ct < t.getChildren().size(); ct++) {
            Variation nv = new Variation();
            last.addVariation(nv);
            fill(nv, t.getChildren().get(ct), conf);
        }
    }

    private static Node readNode(Map<String, ArrayList<String>> props, GameConf conf) {
        Node n = new Node();
        for (Map.Entry<String, ArrayList<String>> e : props.entrySet()) {
            FamilyDef f = FamilyDef.getFamilyOf(e.getKey());
            if (f != null) {
                // An existing value of the family is reused, so several properties of one family
                // add up in one value. setFamilyValue is called only when the value is new.
                FamilyValue val = n.getFamilyValue(f);
                if (val == null)
                    val = f.createValue();
                if (f.readProperty(val, e.getKey(), e.getValue(), conf)) {
                    if (val.getNode() == null)
                        n.setFamilyValue(val);
                    continue;
                }
            }
            // Properties that no family knows, or that its family does not accept, are kept as
            // read.
            n.getUnknownProperties().put(e.getKey(), e.getValue());
        }
        return n;
    }

    /**
     * Write the games to a file.
     * 
     * @param keep make the file the file of the collection (save as)
     */
    public void writeFile(File f, boolean keep) throws IOException {
        ArrayList<SGFTree> trees = new ArrayList<SGFTree>();
        String cs = charset;
        for (Game g : games) {
            // Only the first game's CA can replace the charset read from the file, and only if the
            // platform supports it.
            if (trees.isEmpty() && g.getGameConf().getCharset() != null
                    && Charset.isSupported(g.getGameConf().getCharset()))
                cs = g.getGameConf().getCharset();
            SGFTree t = new SGFTree();
            // A game with no nodes still gets a root node, so its configuration is written.
            if (g.getRoot().getChildCount() == 0)
                t.getNodes().add(writeNode(new Node(), g.getGameConf(), true));
            addSequence(t, g.getRoot(), 0, g);
            trees.add(t);
        }
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(SGFWriter.write(trees).getBytes(cs));
        } finally {
            out.close();
        }
        if (keep)
            file = f;
    }

    /** Add the nodes of a variation from an index; branches become subtrees. */
    private static void addSequence(SGFTree t, Variation v, int from, Game g) {
        for (int ct = from; ct < v.getChildCount(); ct++) {
            Node n = v.getNodeAt(ct);
            // Each node that is the game's root node gets the configuration properties.
            t.getNodes().add(writeNode(n, g.getGameConf(), n == g.getRootNode()));
            if (n.getChildCount() > 0) {
                // Once a node has variations, the rest of this variation becomes the first subtree
                // and each non-empty variation becomes another, which mirrors fill. The return is
                // needed because the rest of the nodes were handed to the subtree.
                if (ct + 1 < v.getChildCount()) {
                    SGFTree c = new SGFTree();
                    t.getChildren().add(c);
                    addSequence(c, v, ct + 1, g);
                }
                for (int cv = 0; cv < n.getChildCount(); cv++) {
                    if (n.getVariationAt(cv).getChildCount() == 0)
                        continue;
                    SGFTree c = new SGFTree();
                    t.getChildren().add(c);
                    addSequence(c, n.getVariationAt(cv), 0, g);
                }
                return;
            }
        }
    }

    private static LinkedHashMap<String, ArrayList<String>> writeNode(Node n, GameConf conf, boolean root) {
        LinkedHashMap<String, ArrayList<String>> out = new LinkedHashMap<String, ArrayList<String>>();
        if (root) {
            FamilyDef.put(out, "FF", "4");
            FamilyDef.put(out, "GM", "1");
            if (conf.getCharset() != null)
                FamilyDef.put(out, "CA", SGFValue.escape(conf.getCharset(), false));
            FamilyDef.put(out, "SZ", conf.getXSize() == conf.getYSize() ? String.valueOf(conf.getXSize())
                    : conf.getXSize() + ":" + conf.getYSize());
            // ST is written only when it is not 0; SZ is always written, as one number when the
            // board is square.
            if (conf.getVariationStyle() != 0)
                FamilyDef.put(out, "ST", String.valueOf(conf.getVariationStyle()));
        }
        for (FamilyValue v : n.getValues())
            v.getFamily().writeValue(v, out, conf);
        for (Map.Entry<String, ArrayList<String>> e : n.getUnknownProperties().entrySet()) {
            for (String s : e.getValue())
                FamilyDef.put(out, e.getKey(), s);
        }
        return out;
    }

} // end of class SGFFile
