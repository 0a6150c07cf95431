package alromex.gui;

import alromex.sgf.Location;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The locations selected in an editor: a run of siblings of one parent location (nodes of a
 * variation or variations of a node), or a location without parent alone.
 */
public class UserSelection {
	private ArrayList<Location> selected = new ArrayList<Location>();
	private ArrayList<UserSelectionListener> listeners = new ArrayList<UserSelectionListener>();

	/** The parent of the selected locations, null when none or the root is selected. */
	public Location getLocationParent() {
		return selected.isEmpty() ? null : selected.get(0).getParent();
	}

	/** Index of the first selected location in its parent. */
	public int getLocationStart() {
		Location p = getLocationParent();
		return p == null ? 0 : p.getIndex(selected.get(0));
	}

	/** Index after the last selected location in its parent. */
	public int getLocationEnd() {
		return getLocationStart() + selected.size();
	}

	/** The selected locations. */
	public HashSet<Location> getLocationSet() {
		return new HashSet<Location>(selected);
	}

	/** True if the location is one of the selected ones. */
	public boolean isLocationSelected(Location l) {
		return selected.contains(l);
	}

	/** True if the location or one of its ancestors is selected. */
	public boolean isLocationInsideSelection(Location l) {
		for (; l != null; l = l.getParent()) {
			if (selected.contains(l))
				return true;
		}
		return false;
	}

	/**
	 * Select the siblings from one location to another (in either order); a location whose
	 * parent differs is selected alone, null selects nothing.
	 */
	void setRange(Location from, Location to, boolean fire) {
		selected.clear();
		if (from != null) {
			Location p = from.getParent();
			if (p == null || to == null || to.getParent() != p) {
				selected.add(from);
			} else {
				int a = p.getIndex(from);
				int b = p.getIndex(to);
				for (int ct = Math.min(a, b); ct <= Math.max(a, b); ct++)
					selected.add(p.getChildAt(ct));
			}
		}
		if (fire) {
			UserSelectionEvent evt = new UserSelectionEvent(this);
			for (UserSelectionListener l : new ArrayList<UserSelectionListener>(listeners))
				l.selectionModified(evt);
		}
	}

	public void addUserSelectionListener(UserSelectionListener l) {
		listeners.add(l);
	}

	public void removeUserSelectionListener(UserSelectionListener l) {
		listeners.remove(l);
	}
}
