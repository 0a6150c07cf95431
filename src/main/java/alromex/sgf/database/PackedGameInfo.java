package alromex.sgf.database;

import alromex.sgf.property.GameResult;

import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackedGameInfo {

	private GameResult result;
	private Date startDate;

	private String black;
	private String white;
	private Integer blackRank;
	private Integer whiteRank;

	private Float komi;
	private Integer handicap;
	private Float time;

	private Map<String, String> misc;
	private static Pattern pRank = Pattern.compile("([0-9]+) ?([kdp])");

	public Integer encodeRank(String rank) {
		Matcher m = pRank.matcher(rank.trim().toLowerCase());
		if (!m.lookingAt())
			return null;
		try {
			int val = Integer.parseInt(m.group(1));
			if (val < 1 || val > 100)
				return null;
			switch (m.group(2).charAt(0)) {
			case 'k':
				return new Integer(1 - val);
			case 'd':
				return val < 11 ? new Integer(val) : null;
			case 'p':
				return val < 11 ? new Integer(10 + val) : null;
			default:
				return null;
			}
		} catch (NumberFormatException e) {
		}
		return null;
	}

	public void setKomi(String k) {
		try {
			float val = Float.parseFloat(k);
			if (val > -1000 && val < 1000)
				komi = new Float(val);
		} catch (NumberFormatException e) {
		}
	}

	public void setTime(String k) {
		try {
			float val = Float.parseFloat(k);
			time = new Float(val);
		} catch (NumberFormatException e) {
		}
	}

	public void setHandicap(String k) {
		try {
			int val = Integer.parseInt(k);
			if (val >= 0 && val < 100)
				handicap = val;
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * @return Returns the result.
	 */
	public GameResult getResult() {
		return result;
	}

	/**
	 * @param result
	 *            The result to set.
	 */
	public void setResult(GameResult result) {
		this.result = result;
	}

	/**
	 * @return Returns the startDate.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate
	 *            The startDate to set.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return Returns the black name.
	 */
	public String getBlack() {
		return black;
	}

	/**
	 * @param black
	 *            The black name to set.
	 */
	public void setBlack(String black) {
		this.black = black;
	}

	/**
	 * @return Returns the white name.
	 */
	public String getWhite() {
		return white;
	}

	/**
	 * @param white
	 *            The white name to set.
	 */
	public void setWhite(String white) {
		this.white = white;
	}

	/**
	 * @return Returns the black Rank.
	 */
	public Integer getBlackRank() {
		return blackRank;
	}

	/**
	 * Set the black rank.
	 * 
	 * @param blackRank
	 *            The black rank to set.
	 */
	public void setBlackRank(Integer blackRank) {
		this.blackRank = blackRank;
	}

	/**
	 * @return Returns the white rank.
	 */
	public Integer getWhiteRank() {
		return whiteRank;
	}

	/**
	 * Set the white rank
	 * 
	 * @param whiteRank
	 *            The white rank to set.
	 */
	public void setWhiteRank(Integer whiteRank) {
		this.whiteRank = whiteRank;
	}

	/**
	 * @return Returns the komi.
	 */
	public Float getKomi() {
		return komi;
	}

	/**
	 * @param komi
	 *            The komi to set.
	 */
	public void setKomi(Float komi) {
		this.komi = komi;
	}

	/**
	 * @return Returns the handicap.
	 */
	public Integer getHandicap() {
		return handicap;
	}

	/**
	 * @param handicap
	 *            The handicap to set.
	 */
	public void setHandicap(Integer handicap) {
		this.handicap = handicap;
	}

	/**
	 * @return Returns the time.
	 */
	public Float getTime() {
		return time;
	}

	/**
	 * @param time
	 *            The time to set.
	 */
	public void setTime(Float time) {
		this.time = time;
	}

	/**
	 * @return Returns the misc.
	 */
	public Map<String, String> getMisc() {
		return misc;
	}

	/**
	 * @param misc
	 *            The misc to set.
	 */
	public void setMisc(Map<String, String> misc) {
		this.misc = misc;
	}
}
