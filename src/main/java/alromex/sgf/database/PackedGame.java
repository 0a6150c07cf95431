package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.GameDate;
import alromex.sgf.property.ValueInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

/**
 * Structure holding packed value for a game, can be used to represent a game.
 * 
 */
public class PackedGame extends DbGameRef {

	private int sizeX;
	private int sizeY;
	private byte[] moves;
	private byte[] variations;
	protected ArrayList<PackedSGFValue> sgfText;
	private ArrayList<PackedGameInfo> info;

	PackedGame() {
	}

	PackedGame(int fid, int gid) {
		super(fid, gid);
	}

	// Pack game info.
	private PackedGameInfo packGameinfo(Game game, Node n) {
		PackedGameInfo in = new PackedGameInfo();
		Map<String, String> values = new HashMap<String, String>();

		ValueInfo val = (ValueInfo) n.getFamilyValue(FamilyInfo.getFamilyInfo());
		if (val != null) {
			GameDate gd = val.getDate();
			if (gd != null)
				in.setStartDate(gd.getDateFirst());
			in.setResult(val.getResult());

			for (Map.Entry<String, String> ent : val.getTextValues().entrySet()) {
				String sgfid = ent.getKey();
				String sgfval = ValueInfo.combineSGFString(ent.getValue());

				if (sgfid.equals("DT") || sgfid.equals("RE"))
					continue;

				if (sgfid.equals("PB")) {
					in.setBlack(sgfval);
					continue;
				}
				if (sgfid.equals("PW")) {
					in.setWhite(sgfval);
					continue;
				}

				if (sgfid.equals("BR")) {
					in.setBlackRank(in.encodeRank(sgfval));
					continue;
				}
				if (sgfid.equals("WR")) {
					in.setWhiteRank(in.encodeRank(sgfval));
					continue;
				}

				if (sgfid.equals("KM")) {
					in.setKomi(sgfval);
					continue;
				}
				if (sgfid.equals("HA")) {
					in.setHandicap(sgfval);
					continue;
				}
				if (sgfid.equals("TM")) {
					in.setTime(sgfval);
					continue;
				}

				if (sgfval.length() > 0)
					values.put(sgfid, sgfval);
			}
		}

		if (values.size() > 0)
			in.setMisc(values);
		return in;
	}

	// Pack game
	private boolean packGame(Game game, HashMap<Integer, Node> nodeMap, PackBoard board) {
		sizeX = game.getXSize();
		sizeY = game.getYSize();

		info = new ArrayList<PackedGameInfo>();
		sgfText = new ArrayList<PackedSGFValue>();

		Variation root = game.getRoot();
		board.packVariation(root, nodeMap, sgfText);

		byte[] packed = board.move.toByteArray();
		byte[] start = new byte[4 * board.startPos.size()];
		for (int ct = 0; ct < board.startPos.size(); ct++) {
			int[] m = board.startPos.get(ct);
			start[4 * ct + 0] = (byte) (0xff & m[0]);
			start[4 * ct + 1] = (byte) (0xff & (m[0] >> 8));
			start[4 * ct + 2] = (byte) (0xff & m[1]);
			start[4 * ct + 3] = (byte) (0xff & (m[1] >> 8));
		}

		moves = packed;
		variations = start;

		SortedSet infoNodes = game.getGameinfoNodes();
		for (Iterator iter = infoNodes.iterator(); iter.hasNext();) {
			Node n = (Node) iter.next();
			info.add(packGameinfo(game, n));
		}
		return true;
	}

	// Get a packed version of a game.
	static PackedGame getPackedGame(Game game, HashMap<Integer, Node> nodeMap, PackBoard board) {
		return getPackedGame(game, nodeMap, board, -1, -1);
	}

	// Get a packed version of a game.
	static PackedGame getPackedGame(Game game, HashMap<Integer, Node> nodeMap, PackBoard board, int finx, int ginx) {
		int sizeX = game.getXSize();
		int sizeY = game.getYSize();
		if (board == null)
			board = new PackBoard();
		if (!board.setSize(sizeX, sizeY))
			return null;
		PackedGame pg = new PackedGame(finx, ginx);
		if (pg.packGame(game, nodeMap, board))
			return pg;
		return null;
	}

	/**
	 * Return true if this game has some SGF comments.
	 * 
	 * @return true if this game has some SGF comments.
	 */
	public boolean isSGFComments() {
		return sgfText != null && sgfText.size() > 0;
	}

	/**
	 * @return Returns the sizeX.
	 */
	public int getSizeX() {
		return sizeX;
	}

	/**
	 * Set the game size.
	 * 
	 * @param sizeX
	 *            X size
	 * @param sizeY
	 *            Y size
	 */
	public void setSize(int sizeX, int sizeY) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
	}

	/**
	 * @return Returns the sizeY.
	 */
	public int getSizeY() {
		return sizeY;
	}

	/**
	 * @return Returns the packed moves.
	 */
	public byte[] getMoves() {
		return moves;
	}

	/**
	 * Set the packed moves
	 * 
	 * @param moves
	 *            The packed moves.
	 */
	public void setMoves(byte[] moves) {
		this.moves = moves;
	}

	/**
	 * @return Returns the packed variations.
	 */
	public byte[] getVariations() {
		return variations;
	}

	/**
	 * Set the packed variations
	 * 
	 * @param variations
	 *            The packed variations.
	 */
	public void setVariations(byte[] variations) {
		this.variations = variations;
	}

	/**
	 * @return Returns the packed extra infornation.
	 */
	public ArrayList<PackedGameInfo> getInfo() {
		return info;
	}

}
