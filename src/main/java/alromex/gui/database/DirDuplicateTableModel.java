/*
 * Holds one row per directory with its duplicate count, ordered so that a table shows the
 * directories with the most duplicates first. Rows enter only through add, which inserts each one
 * at its sorted position, and clear empties the model; both fire the matching table events so an
 * attached table repaints.
 */
package alromex.gui.database;

import alromex.sgf.database.DbDirectory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that lists database directories with their
 * number of duplicate games, sorted by descending duplicate count.
 *
 */
public class DirDuplicateTableModel extends AbstractTableModel  {
    
    /**
     * Data of a row in this tabel
     */
    public static class DupDir {
        DbDirectory dir;
        int dupCount;
        
        DupDir(DbDirectory d, int cnt) {            
            dir = d;
            dupCount = cnt;
        }
    }
    
    static final int COL_NAME = 0;
    static final int COL_DUPCOUNT = 1;
    static final int COL_COUNT = 2;
    
    protected ArrayList<DupDir> data = new ArrayList<DupDir> ();
    
    public DirDuplicateTableModel() {
    }
    
    public int getRowCount() {
        return data.size();
    }
    
    public int getColumnCount() {
        return COL_COUNT;
    }
    
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COL_NAME:
                return "Path";
            case COL_DUPCOUNT:
                return "Duplicates";
            default:
                return "c"+column;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch ( columnIndex ) {
            case COL_NAME:
                return String.class;
            case COL_DUPCOUNT:
                return Integer.class;
        }
        // Other columns fall back to the default Object class.
        return super.getColumnClass(columnIndex);
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        DupDir d = data.get(rowIndex);        
        switch (columnIndex) {
            case COL_NAME:
                return d.dir.getPath();
            case COL_DUPCOUNT:
                return d.dupCount;
        }
        return null;
    }
    
    public void add(DupDir d) {        
        // Orders by falling count and breaks ties by falling path order (o2 is compared with o1).
        // For example, with counts 5 and 3 in the list, adding 4 makes the search return -2, so
        // the row goes to index 1.
        int pos = Collections.binarySearch(data,d, new Comparator<DupDir>() {
            
            public int compare(DupDir o1, DupDir o2) {
                if ( o1.dupCount < o2.dupCount ) {
                    return 1;
                } else if ( o1.dupCount > o2.dupCount  ) {
                    return -1;
                }
                return o2.dir.getPath().compareTo(o1.dir.getPath());
            }
        } );
        // A negative result encodes the insertion point as -(point)-1. A row equal in count and
        // path is inserted at the found index, so such rows end up next to each other.
        if ( pos < 0 ) {
            pos = -pos-1;
        }
        data.add(pos,d);
        fireTableRowsInserted(pos, pos);
    }

    public void clear() {        
        data.clear();
        fireTableDataChanged();
    }
    
    
}
