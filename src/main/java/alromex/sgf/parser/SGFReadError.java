package alromex.sgf.parser;

/**
 * The SGF text can't be read.
 */
public class SGFReadError extends Exception {

    private static final long serialVersionUID = 1L;

    public SGFReadError(String msg) {
        super(msg);
    }

    /**
     * An error found on a line of the text (counted from 1).
     */
    public SGFReadError(String msg, int line) {
        super(msg + " (line " + line + ")");
    }

} // end of class SGFReadError
