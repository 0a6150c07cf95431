package alromex.sgf;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Helpers: the program log and file names.
 */
public class SGFUtil {

    /**
     * A log keeping the latest events.
     */
    public static class Log {

        /** Number of events kept. */
        private static final int MAX = 1000;

        private final ArrayList<LogRecord> events = new ArrayList<LogRecord>();
        private volatile int version = 0;

        /**
         * Add an event.
         */
        public void add(String msg, Throwable e) {
            LogRecord r = new LogRecord(e == null ? Level.INFO : Level.WARNING, msg);
            r.setThrown(e);
            synchronized (events) {
                events.add(r);
                if (events.size() > MAX)
                    events.remove(0);
                version++;
            }
        }

        /**
         * Changes each time an event is added.
         */
        public int getVersion() {
            return version;
        }

        /**
         * The events, oldest first; synchronize on the list to read it.
         */
        public List<LogRecord> getEvents() {
            return events;
        }

        /**
         * Write all events with their stack traces to a file.
         */
        public void saveFull(File f) throws IOException {
            ArrayList<LogRecord> all;
            synchronized (events) {
                all = new ArrayList<LogRecord>(events);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            PrintWriter out = new PrintWriter(new FileWriter(f));
            try {
                for (LogRecord r : all) {
                    out.println(format.format(new Date(r.getMillis())) + ": " + r.getMessage());
                    if (r.getThrown() != null)
                        r.getThrown().printStackTrace(out);
                }
            } finally {
                out.close();
            }
            if (out.checkError())
                throw new IOException("Error writing " + f);
        }

    } // end of class Log

    private static final Log log = new Log();

    /**
     * Log a message.
     */
    public static void printLog(String msg) {
        log.add(msg, null);
    }

    /**
     * Log a message with the error that caused it.
     */
    public static void printLog(String msg, Throwable e) {
        log.add(msg, e);
    }

    /**
     * Log an internal error (a fault of the program).
     */
    public static void logInternal(String msg) {
        logInternal(msg, new IllegalStateException(msg));
    }

    /**
     * Log an internal error with its cause; it is also printed.
     */
    public static void logInternal(String msg, Throwable e) {
        log.add("Internal error: " + msg, e);
        System.err.println("Internal error: " + msg);
        e.printStackTrace();
    }

    /**
     * Name of a file without its extension.
     */
    public static String getBaseName(File f) {
        return removeExtension(f.getName());
    }

    /**
     * A file name without its extension.
     */
    public static String removeExtension(String name) {
        int inx = name.lastIndexOf('.');
        return inx > 0 ? name.substring(0, inx) : name;
    }

} // end of class SGFUtil
