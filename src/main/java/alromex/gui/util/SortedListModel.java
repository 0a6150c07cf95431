package alromex.gui.util;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;

/**
 * A list model that keeps its elements in the order of a comparator.
 * Without a comparator the elements stay in the order they were added.
 */
public class SortedListModel<T> extends AbstractListModel {

	/**
	 * Event telling that the rows index0..index1 have moved to newIndex. It is delivered
	 * through {@link javax.swing.event.ListDataListener#intervalRemoved}.
	 */
	public static class ListDataMove extends ListDataEvent {
		private int newIndex;

		/**
		 * Creates a move event.
		 * @param source the list model
		 * @param index0 first moved row
		 * @param index1 last moved row
		 * @param newIndex the new position of the first moved row
		 */
		public ListDataMove(Object source, int index0, int index1, int newIndex) {
			super(source, INTERVAL_REMOVED, index0, index1);
			this.newIndex = newIndex;
		}
	}

	private ArrayList<T> list = new ArrayList<T>();

	private Comparator<T> comparator;

	/** Creates a list that keeps the order of adding. */
	public SortedListModel() {
	}

	/**
	 * Creates a list sorted by the comparator.
	 * @param c order of the elements
	 */
	public SortedListModel(Comparator<T> c) {
		comparator = c;
	}

	/**
	 * Add an element at its place: after all elements that do not sort after it.
	 * @param obj the new element
	 */
	public void add(T obj) {
		int lo = 0;
		int hi = list.size();
		if (comparator != null) {
			while (lo < hi) {
				int mid = (lo + hi) / 2;
				if (comparator.compare(obj, list.get(mid)) < 0) {
					hi = mid;
				} else {
					lo = mid + 1;
				}
			}
		}
		list.add(hi, obj);
		fireIntervalAdded(this, hi, hi);
	}

	/** Remove all elements. */
	public void clear() {
		int size = list.size();
		if (size > 0) {
			list.clear();
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	public T getElementAt(int index) {
		return list.get(index);
	}

	public int getSize() {
		return list.size();
	}
}
