package alromex.gui;

import java.util.EventListener;

/**
 * Listener of the changes of a {@link UserSelection}.
 */
public interface UserSelectionListener extends EventListener {

	/** The selected locations changed. */
	public void selectionModified(UserSelectionEvent evt);
}
