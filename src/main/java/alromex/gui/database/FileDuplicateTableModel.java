package alromex.gui.database;

import alromex.sgf.database.DbFile;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that lists the database files holding games of the
 * selected file: their names and directories.
 */
public class FileDuplicateTableModel extends AbstractTableModel {

	/**
	 * Data of a row in this table
	 */
	public static class DupFile {
		DbFile file;

		DupFile(DbFile f) {
			file = f;
		}
	}

	static final int COL_NAME = 0;
	static final int COL_DIR = 1;
	static final int COL_COUNT = 2;

	protected ArrayList<DupFile> data = new ArrayList<DupFile>();

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return COL_COUNT;
	}

	@Override
	public String getColumnName(int column) {
		return column == COL_NAME ? "Name" : "Directory";
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		DbFile f = data.get(rowIndex).file;
		return columnIndex == COL_NAME ? f.name : f.dirName;
	}

	/** Add a row at the end, once for each file. */
	public void add(DupFile d) {
		for (DupFile f : data) {
			if (f.file.equals(d.file))
				return;
		}
		data.add(d);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/** Remove all rows. */
	public void clear() {
		data.clear();
		fireTableDataChanged();
	}
}
