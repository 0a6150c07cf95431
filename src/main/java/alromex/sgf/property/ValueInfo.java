package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

/**
 * Contains the Value portion of Family PROP_TYPE_INFO. This consists of PB, PW,
 * BR, WR, RE, TM, OT, DT, KM, and HA.
 * 
 */
public class ValueInfo extends ValueTextBase {
    /**
     * Constructor. The value data is set separately.
     */
    public ValueInfo() {
        super(true);
    } // end of <init>()

    @Override
    public FamilyDef getFamily() {
        return FamilyInfo.getFamilyInfo();
    } // end of ValueInfo.getFamily()

    public String getBlackPlayer() {
        return combineSGFString(getTextValues().get("PB"));
    }

    public String getWhitePlayer() {
        return combineSGFString(getTextValues().get("PW"));
    }

    public String getBlackRank() {
        return combineSGFString(getTextValues().get("BR"));
    }

    public String getWhiteRank() {
        return combineSGFString(getTextValues().get("WR"));
    }

    /**
     * Raw result string.
     * 
     * @return
     */
    public String getResultRaw() {
        return combineSGFString(getTextValues().get("RE"));
    } // end of getResultRaw()

    public String getDateRaw() {
        return combineSGFString(getTextValues().get("DT"));
    } // end of getDateRaw()

    public String getHandicapRaw() {
        return combineSGFString(getTextValues().get("HA"));
    } // end of getHandicapRaw()

    public String getKomiRaw() {
        return combineSGFString(getTextValues().get("KM"));
    } // end of getKomiRaw()

    /**
     * Game result, parsed from string.
     * 
     * @return
     */
    public GameResult getResult() {
        String raw = getResultRaw();
        if (raw == null || raw.length() == 0) {
            return null;
        }
        return new GameResult(raw);
    } // end of getResult()

    /**
     * Date entry.
     * 
     * @return
     */
    public GameDate getDate() {
        String raw = getDateRaw();
        if (raw == null || raw.length() == 0) {
            return null;
        }
        return new GameDate(raw);
    } // end of getDate()

    /**
     * Main time (if known).
     * 
     * @return
     */
    public GameTime getTime() {
        String raw = combineSGFString(getTextValues().get("TM"));
        if (raw == null || raw.length() == 0) {
            return null;
        }
        return new GameTime(raw);
    } // end of getTime()

    /**
     * Getting overtime data.
     * 
     * @return
     */
    public GameOverTime getOverTime() {
        String raw = combineSGFString(getTextValues().get("OT"));
        if (raw == null || raw.length() == 0) {
            return null;
        }
        return new GameOverTime(raw);
    } // end of getOverTime()

    @Override
    public void applyValue(Game game, Node node, Diagram d) {
        // Learn the node, which has the
        // game information.
        d.setGameInfoNode(node);
        if (d.getState().isCollectComment()) {
            d.addComment(new TextComment(d, node, this));
        }
    } // end of applyValue()

    @Override
    public void clearValue(Game game, Node node, Diagram d) {
    } // end of clearValue()

} // end of class ValueInfo
