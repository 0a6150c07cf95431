/*
 * Tests FontChooser inside a BaseDialog, on the event thread. The tests find its family list, face
 * list and size field by their order among the chooser's components, then set them and read the
 * result from getFontSelection or from the dialog's value. The first test picks a family, a face
 * and an absolute size and confirms with OK; the second shows a relative size in tenths and
 * cancels.
 */
package alromex.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alromex.gui.editField.FormatField;
import alromex.gui.util.FontUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FontChooserTest {

	/**
	 * Collects JLists and FormatFields depth first in component order: the family list, then the
	 * face list, then the size field.
	 */
	static void collect(Container c, List<Component> found) {
		for (Component ch : c.getComponents()) {
			if (ch instanceof JList || ch instanceof FormatField) {
				found.add(ch);
			}
			if (ch instanceof Container) {
				collect((Container) ch, found);
			}
		}
	}

	/** Swing is used on its event thread only: a dialog laid out there meanwhile can deadlock. */
	@Test
	void okReturnsThePickedFamilyFaceAndSize() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pickFamilyFaceAndSize();
			}
		});
	}

	static void pickFamilyFaceAndSize() {
		String family = null;
		// Keeps the last family in the list that has more than one face, so index 1 of its faces
		// exists.
		for (String f : FontUtil.getFontFamilies()) {
			if (FontUtil.getFamilyFaces(f) != null && FontUtil.getFamilyFaces(f).size() > 1) {
				family = f;
			}
		}
		FontChooser fc = new FontChooser();
		fc.setAbsoluteSize(true);
		BaseDialog d = new BaseDialog(null, fc, 22);
		d.setValue(new Font("Serif", Font.PLAIN, 12));
		List<Component> c = new ArrayList<Component>();
		collect(fc, c);
		JList faces = (JList) c.get(0);
		JList styles = (JList) c.get(1);
		FormatField size = (FormatField) c.get(2);

		faces.setSelectedValue(family, false);
		// the faces of the family are listed and its plain face is chosen
		assertEquals(FontUtil.getFamilyFaces(family).size(), styles.getModel().getSize());
		// The face chosen first is the family's plain one, named like a plain font of that family;
		// the size 10 plays no part in the name.
		assertEquals(new Font(family, Font.PLAIN, 10).getFontName(), styles.getSelectedValue());
		String face = (String) styles.getModel().getElementAt(1);
		styles.setSelectedIndex(1);
		size.setText("14");
		assertEquals(face, fc.getFontSelection().getFontName());

		// The default button is OK; clicking it stores the selection as the dialog's value.
		d.getRootPane().getDefaultButton().doClick();
		Font f = (Font) d.getValue();
		assertEquals(BaseDialog.RET_OK, d.getReturnStatus());
		assertEquals(face, f.getFontName());
		assertEquals(14f, f.getSize2D());
	}

	@Test
	void relativeSizeAndCancelKeepTheValue() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				relativeSizeAndCancel();
			}
		});
	}

	static void relativeSizeAndCancel() {
		FontChooser fc = new FontChooser();
		BaseDialog d = new BaseDialog(null, fc, 22);
		Font start = new Font("Serif", Font.PLAIN, 2);
		d.setValue(start);
		List<Component> c = new ArrayList<Component>();
		collect(fc, c);
		// a relative size is shown in tenths
		assertEquals(20, ((FormatField) c.get(2)).getLongValue());
		((FormatField) c.get(2)).setText("15");
		assertEquals(1.5f, fc.getFontSelection().getSize2D());
		// resetValue goes back to the value the dialog was given.
		fc.resetValue();
		assertEquals(2f, fc.getFontSelection().getSize2D());
		// Closing the window counts as cancel, and the dialog keeps the font it was given.
		d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
		assertEquals(BaseDialog.RET_CANCEL, d.getReturnStatus());
		assertEquals(start, d.getValue());
	}
}
