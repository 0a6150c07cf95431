package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

	@Test
	void coordinatesSkipIAndCountInJapanese() {
		assertEquals("H", Utilities.getCoord2ASCII(8));
		assertEquals("J", Utilities.getCoord2ASCII(9));
		assertEquals("T", Utilities.getCoord2ASCII(19));
		assertEquals("AA", Utilities.getCoord2ASCII(26));
		assertEquals("\u5341", Utilities.getCoord2Japanese(10));
		assertEquals("\u5341\u4e5d", Utilities.getCoord2Japanese(19));
		assertEquals("\u4e8c\u5341\u4e00", Utilities.getCoord2Japanese(21));
		assertEquals("W12", Utilities.getMoveReference(2, 12));
		assertEquals("Black 7", Utilities.getMoveReferenceLong(1, 7));
		assertEquals("05", Utilities.getFixedLengthValue(5, 2));
	}

	@Test
	void textsComeFromTheNamedBundleAndAMissingKeyShowsItself() {
		assertArrayEquals(new String[] { "Never", "NO_SUCH_KEY" }, Utilities.getString(
				"alromex/text/EditText", new String[] { "DBSETUP_UPDATE_NEVER", "NO_SUCH_KEY" }));
		assertEquals("Variation {0}", Utilities.getString("TREE_VARIATION"));
		assertEquals("a&lt;b&gt;<br>c&amp; &nbsp;", GuiUtil.encodeHTMLString("a<b>\nc&  ", true, true));
	}
}
