package alromex.sgf.database;

/**
 * An SGF text value (comment or node name) found while packing a game.
 */
public class PackedSGFValue {
	private final String id;
	private final String value;

	public PackedSGFValue(String sgfId, String value) {
		id = sgfId;
		this.value = value;
	}

	/** SGF property id, "C" or "N". */
	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
