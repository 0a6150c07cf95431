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
	
	private Integer blackRank ;
	private Integer whiteRank ;
	
	private Float komi ;
	private Integer handicap ;
	private Float time ;
	
	private Map<String,String> misc ;

	private static Pattern pRank = Pattern.compile("([0-9]+) ?([kdp])");
	
	public Integer encodeRank(String rank) {
		Matcher m = pRank.matcher(rank.trim().toLowerCase());
		char chType;
		
		if (! m.lookingAt())
			return null;
		
		try {
			int val = Integer.parseInt(m.group(1));
			if ((val < 1) || (val > 100))
				return null ;
			chType = m.group(2).charAt(0);
			switch (chType) {
			case 'k':
				return -val + 1 ;
			case 'p':
				if (val < 11)
					return val + 10 ;
				return null ;
			case 'd':
				if (val < 11)
					return val ;
				return null ;
			default:
				return null ;
			}
		}
		catch (NumberFormatException e) {
			return null ;
		}
	}

	public void setKomi(String k) {
		try {
			float val = Float.parseFloat(k) ;
			if ((val > -1000) && (val < 1000))
				komi = new Float(val) ;
		}
		catch (NumberFormatException e) {
		}
	}
	public void setTime(String k) {
		try {
			float val = Float.parseFloat(k) ;
			time = new Float(val) ;
		}
		catch (NumberFormatException e) {
		}
	}
	public void setHandicap(String k) {
		try {
			int val = Integer.parseInt(k) ;
			if ((val >= 0) && (val < 100))
				handicap = val ;
		}
		catch (NumberFormatException e) {
		}
	}

	public GameResult getResult() {
		return result;
	}

	public void setResult(GameResult result) {
		this.result = result;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getBlack() {
		return black;
	}

	public void setBlack(String black) {
		this.black = black;
	}

	public String getWhite() {
		return white;
	}

	public void setWhite(String white) {
		this.white = white;
	}

	public Integer getBlackRank() {
		return blackRank;
	}

	public void setBlackRank(Integer blackRank) {
		this.blackRank = blackRank;
	}

	public Integer getWhiteRank() {
		return whiteRank;
	}

	public void setWhiteRank(Integer whiteRank) {
		this.whiteRank = whiteRank;
	}

	public Float getKomi() {
		return komi;
	}

	public void setKomi(Float komi) {
		this.komi = komi;
	}

	public Integer getHandicap() {
		return handicap;
	}

	public void setHandicap(Integer handicap) {
		this.handicap = handicap;
	}

	public Float getTime() {
		return time;
	}

	public void setTime(Float time) {
		this.time = time;
	}

	public Map<String, String> getMisc() {
		return misc;
	}

	public void setMisc(Map<String, String> misc) {
		this.misc = misc;
	}
	
}
