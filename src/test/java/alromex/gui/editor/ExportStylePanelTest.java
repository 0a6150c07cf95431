/*
 * Tests the export style editor and the format option editor. ExportStylePanel takes a
 * GraphicStyle through putNewValue, shows one combo box for the format and one for the chosen
 * format's settings, and writes the user's choices back with applyToValue. FormatOptions does the
 * same for a SettingGroup of PDF settings, and reading the group afresh shows that the choice has
 * been saved. Each test points user.home at its own temporary folder.
 */
package alromex.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.latex.LatexMedia;
import alromex.export.pdf.PdfMedia;
import alromex.export.pdf.PdfMediaConfiguration;
import alromex.export.pdf.PdfMediaPanel;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.GraphicStyle;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportStylePanelTest {

	/**
	 * Adds every component of type k, searching depth first in component order, to res and returns
	 * res; the tests pick components by their index in that order.
	 */
	static <T> List<T> all(Container c, Class<T> k, List<T> res) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) res.add(k.cast(x));
			if (x instanceof Container) all((Container) x, k, res);
		}
		return res;
	}

	/** The chosen format, its option and the graphic settings land in the style. */
	static final String oldHome = System.getProperty("user.home");

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", oldHome);
	}

	@Test
	void appliesFormatOptionAndGraphicStyle(@TempDir File home) {
		System.setProperty("user.home", home.getPath());
		Media pdf = PdfMedia.getPdfDrawMedia();
		ExportStylePanel p = new ExportStylePanel();
		p.setMediaList(new Media[] { LatexMedia.getLatexMedia(), pdf });
		GraphicStyle style = new GraphicStyle(12);
		style.setActiveFormat("latex");
		// The default id "none" is replaced by setting 0's id once PDF is chosen and applied.
		pdf.getConfiguration().setDefaultId("none");
		p.putNewValue(style);
		List<JComboBox> combos = all(p, JComboBox.class, new ArrayList<JComboBox>());
		// The first combo box shows the style's active format, latex, which is the first entry of
		// the media list.
		assertEquals(0, combos.get(0).getSelectedIndex());

		combos.get(0).setSelectedIndex(1);
		// Choosing PDF fills the second combo box with that format's settings.
		assertEquals(pdf.getConfiguration().getSettingCount(), combos.get(1).getItemCount());
		// The first check box is the style's black-and-white diagram option, as isBWDiagram
		// confirms.
		all(p, JCheckBox.class, new ArrayList<JCheckBox>()).get(0).setSelected(true);
		p.applyToValue(style);
		assertEquals("PDF", style.getActiveFormat());
		assertEquals(pdf.getConfiguration().getSetting(0).getId(), pdf.getConfiguration().getDefaultId());
		assertTrue(style.isBWDiagram());
		// The grid size given to the constructor survives the apply.
		assertEquals(12.0, style.getGridSize());
	}

	/** The dialog takes the size of the value shown: the cell size field keeps its width. */
	@Test
	void dialogFitsTheStyleShown(@TempDir File home) throws Exception {
		System.setProperty("user.home", home.getPath());
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ExportStylePanel p = new ExportStylePanel();
				p.setMediaList(alromex.export.MediaFactory.getFactory().getMediaList());
				BaseDialog d = new BaseDialog(null, p, 22);
				d.setValue(new GraphicStyle(12));
				d.validate();
				javax.swing.JTextField f = all(p, javax.swing.JTextField.class,
						new ArrayList<javax.swing.JTextField>()).get(0);
				// Once the dialog is laid out, the first text field is as wide as its preferred
				// width.
				assertEquals(f.getPreferredSize().width, f.getWidth());
				d.dispose();
			}
		});
	}

	/** FormatOptions edits the configuration shown and saves the group. */
	@Test
	void formatOptionsSavesTheEditedConfiguration(@TempDir File home) {
		System.setProperty("user.home", home.getPath());
		SettingGroup group = new SettingGroup(new PdfMediaConfiguration(0));
		MediaConfiguration conf = (MediaConfiguration) group.getSetting(0);
		// Whatever the stored value is, the check box has to show it and the edit turns it around.
		boolean old = conf.isCompressFont();
		FormatOptions fo = new FormatOptions(new PdfMediaPanel());
		fo.putNewValue(group);
		JCheckBox box = all(fo, JCheckBox.class, new ArrayList<JCheckBox>()).get(0);
		assertEquals(old, box.isSelected());
		box.setSelected(!old);
		fo.applyToValue(group);
		assertEquals(!old, conf.isCompressFont());
		// A new group over a fresh configuration reads back the toggled value.
		SettingGroup read = new SettingGroup(new PdfMediaConfiguration(0));
		assertEquals(!old, ((MediaConfiguration) read.getSetting(0)).isCompressFont());
	}
}
