package alromex.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;

import org.junit.jupiter.api.Test;

class SortedListModelTest {

	@Test
	void equalElementsGoAfterTheOnesAlreadyThere() {
		SortedListModel<String> m = new SortedListModel<String>(new Comparator<String>() {
			public int compare(String a, String b) {
				return a.length() - b.length();
			}
		});
		String[] in = { "bb", "a", "cc", "ddd", "e" };
		for (String s : in) {
			m.add(s);
		}
		String res = "";
		for (int ct = 0; ct < m.getSize(); ct++) {
			res += m.getElementAt(ct) + " ";
		}
		assertEquals("a e bb cc ddd ", res);
	}
}
