package alromex.gui.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseWizardDialogTest {

	public static class Choice extends BaseState {
		String word = "none";

		protected String getStorageName() {
			return "Test";
		}

		public String getWord() {
			return word;
		}

		public void setWord(String w) {
			word = w;
		}
	}

	/** Three pages of which the middle one is skipped, buttons set as the database wizard does. */
	static class Wizard extends BaseWizardState {
		BaseWizardPage[] pages = { new BaseWizardPage(), new BaseWizardPage(), new BaseWizardPage() };
		List<Integer> leftAt = new ArrayList<Integer>();
		Choice choice = new Choice();
		Choice loaded;
		boolean finished;

		public BaseWizardPage[] createAllPages() {
			return pages;
		}

		public String getTitle() {
			return "wizard";
		}

		public String getDialogHelpId() {
			return null;
		}

		public void start() {
			super.start();
			setCurrentPages(new int[] { 0, 2 });
		}

		public void gotoNextPage() throws BaseWizardException {
			leftAt.add(getCurrentPageNro());
			super.gotoNextPage();
		}

		protected void updateEnabledButtons() {
			super.updateEnabledButtons();
			if (isNextEnabled()) {
				setFinishEnabled(false);
			}
			if (isBackEnabled() && getCurrentPageNro() == getCurrentPages().length - 1) {
				setBackEnabled(false);
			}
		}

		public BaseState getBaseState() {
			return choice;
		}

		public void setBaseState(BaseState s) {
			loaded = (Choice) s;
		}

		public void finish() {
			finished = true;
		}
	}

	static AbstractButton button(Container c, String key) {
		String text = Utilities.getString("alromex/text/WizardText", key);
		for (Component ch : c.getComponents()) {
			if (ch instanceof AbstractButton && text.equals(((AbstractButton) ch).getText())) {
				return (AbstractButton) ch;
			}
			AbstractButton b = ch instanceof Container ? button((Container) ch, key) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	void stepsThroughTheCurrentPagesAndKeepsItsState(@TempDir File home) {
		System.setProperty("user.home", home.getPath());
		Wizard w = new Wizard();
		BaseWizardDialog d = new BaseWizardDialog(null, w);
		AbstractButton back = button(d, "WIZARD_BACK");
		AbstractButton next = button(d, "WIZARD_NEXT");
		AbstractButton finish = button(d, "WIZARD_FINISH");
		assertTrue(w.pages[0].isVisible());
		assertFalse(back.isEnabled());
		assertTrue(next.isEnabled());
		assertFalse(finish.isEnabled());

		next.doClick();
		// the skipped page is not shown; the page number is the position in the list
		assertArrayEquals(new Object[] { 0 }, w.leftAt.toArray());
		assertEquals(1, w.getCurrentPageNro());
		assertTrue(w.pages[2].isVisible());
		assertFalse(w.pages[1].isVisible());
		assertFalse(back.isEnabled());
		assertFalse(next.isEnabled());
		assertTrue(finish.isEnabled());

		w.choice.setWord("kept");
		finish.doClick();
		assertTrue(w.finished);
		assertEquals(BaseDialog.RET_OK, d.getReturnStatus());

		Wizard again = new Wizard();
		new BaseWizardDialog(null, again).dispose();
		assertEquals("kept", again.loaded.getWord());
	}
}
