package alromex.gui.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

/**
 * The state and control of a wizard, run by a {@link BaseWizardDialog}. Of all pages of
 * {@link #createAllPages()} the wizard shows a current list, set with
 * {@link #setCurrentPages(int[])}; page numbers ({@link #getCurrentPageNro()},
 * {@link #getPage(int)}) are positions in that list.
 */
public abstract class BaseWizardState {

	/** Property fired when the page or the enabled buttons change. */
	public static final String PROPERTY_WIZARD = "wizardState";

	private BaseWizardPage[] allPages;

	private int[] currentPages;

	private int currentPageNro;

	private boolean nextEnabled;

	private boolean backEnabled;

	private boolean finishEnabled;

	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * Create the pages of the wizard; called once.
	 * @return all pages
	 */
	public abstract BaseWizardPage[] createAllPages();

	/** @return all pages of the wizard */
	public BaseWizardPage[] getAllPages() {
		if (allPages == null) {
			allPages = createAllPages();
		}
		return allPages;
	}

	/** @return title of the wizard dialog */
	public abstract String getTitle();

	/** @return help id of the wizard */
	public abstract String getDialogHelpId();

	/**
	 * Finish the wizard: do its work.
	 * @throws BaseWizardException if the work cannot be done
	 */
	public abstract void finish() throws BaseWizardException;

	/** Start the wizard on the first page, with all pages in order. */
	public void start() {
		int[] pages = new int[getAllPages().length];
		for (int ct = 0; ct < pages.length; ct++) {
			pages[ct] = ct;
		}
		currentPageNro = 0;
		setCurrentPages(pages);
	}

	/** The wizard was cancelled. */
	public void cancel() {
	}

	/**
	 * Set the pages the wizard goes through.
	 * @param pages indexes into {@link #getAllPages()}, in order
	 */
	public void setCurrentPages(int[] pages) {
		currentPages = pages;
		if (currentPageNro >= pages.length) {
			currentPageNro = pages.length - 1;
		}
		updateEnabledButtons();
		fireWizardChange();
	}

	/** @return the pages the wizard goes through, as indexes into all pages */
	public int[] getCurrentPages() {
		return currentPages;
	}

	/** @return position of the shown page in the current page list */
	public int getCurrentPageNro() {
		return currentPageNro;
	}

	/**
	 * Get a page of the current list.
	 * @param pos position in the current page list
	 * @return the page
	 */
	public BaseWizardPage getPage(int pos) {
		return getAllPages()[currentPages[pos]];
	}

	/**
	 * Go to the next page of the list.
	 * @throws BaseWizardException if the wizard cannot go on
	 */
	public void gotoNextPage() throws BaseWizardException {
		if (currentPageNro < currentPages.length - 1) {
			currentPageNro++;
		}
		updateEnabledButtons();
		fireWizardChange();
	}

	/** Go back to the previous page of the list. */
	public void gotoPreviousPage() {
		if (currentPageNro > 0) {
			currentPageNro--;
		}
		updateEnabledButtons();
		fireWizardChange();
	}

	/**
	 * Set the buttons for the current page: Back except on the first page, Next except on
	 * the last page, Finish always. Subclasses change these after calling this.
	 */
	protected void updateEnabledButtons() {
		setBackEnabled(currentPageNro > 0);
		setNextEnabled(currentPageNro < currentPages.length - 1);
		setFinishEnabled(true);
	}

	/**
	 * Called before a page is shown.
	 * @param pageNro index of the page in all pages
	 */
	public void refreshPage(int pageNro) {
	}

	/** @return the state to remember between runs, or null */
	public BaseState getBaseState() {
		return null;
	}

	/**
	 * Set a remembered state.
	 * @param s the state loaded from the settings
	 */
	public void setBaseState(BaseState s) {
	}

	/** @return a preview shown beside the pages, or null */
	public JComponent getPreview() {
		return null;
	}

	public boolean isNextEnabled() {
		return nextEnabled;
	}

	public void setNextEnabled(boolean enabled) {
		nextEnabled = enabled;
		fireWizardChange();
	}

	public boolean isBackEnabled() {
		return backEnabled;
	}

	public void setBackEnabled(boolean enabled) {
		backEnabled = enabled;
		fireWizardChange();
	}

	public boolean isFinishEnabled() {
		return finishEnabled;
	}

	public void setFinishEnabled(boolean enabled) {
		finishEnabled = enabled;
		fireWizardChange();
	}

	/**
	 * Listen to changes of the page and the buttons.
	 * @param l the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	/**
	 * Stop listening.
	 * @param l the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	private void fireWizardChange() {
		changes.firePropertyChange(PROPERTY_WIZARD, null, this);
	}
}
