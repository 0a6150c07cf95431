package alromex.gui;

import java.util.EventObject;

/**
 * A change of the selected locations; the source is the {@link UserSelection}.
 */
public class UserSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public UserSelectionEvent(UserSelection source) {
		super(source);
	}
}
