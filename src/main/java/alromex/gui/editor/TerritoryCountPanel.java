/*
 * A table panel that scores the current position for each color. Its rows are territory points,
 * prisoners, dead stones inside territory, komi, their total, and the winning margin. ResultModel
 * stores the cells as Float values and recomputes all of them in updateTable. The panel's
 * updateData calls updateTable with the view's current diagram and node after the base class
 * update. Column 0 shows only the row names, which are loaded once from the text resources.
 */
package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardPosition;
import alromex.sgf.Node;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.board.BoardTerritory;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.FamilyTerritory;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueTerritory;
import alromex.sgf.view.Diagram;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TerritoryCountPanel extends GenericBasePanel {
    private		ResultModel model;
    private static final int COL_LABEL	= 0;
    private static final int COL_BLACK	= 1;
    private static final int COL_WHITE	= 2;
    private static final int COL_COUNT	= 3;

    private static final int ROW_AREA	= 0;
    private static final int ROW_CAPTURED	= 1;
    private static final int ROW_DEAD		= 2;
    private static final int ROW_KOMI		= 3;
    private static final int ROW_TOTAL	= 4;
    private static final int ROW_WINNER	= 5;
    private static final int ROW_COUNT	= 6;

    public static class ResultModel extends AbstractTableModel {
        /**
         * Indexed as [column][row], so the column-0 slots stay unused; a null cell means no value
         * for that color and row.
         */
        Float[][]	val = new Float[COL_COUNT][ROW_COUNT];
        String[]	names = new String[ROW_COUNT];

        public ResultModel() {
            names[ROW_AREA] = Utilities.getString("alromex/text/GuiText", "RESULT_EMPTY");
            names[ROW_CAPTURED] = Utilities.getString("alromex/text/GuiText", "RESULT_CAPTURED");
            names[ROW_DEAD] = Utilities.getString("alromex/text/GuiText", "RESULT_DEAD");
            names[ROW_KOMI] = Utilities.getString("alromex/text/GuiText", "RESULT_KOMI");
            names[ROW_TOTAL] = Utilities.getString("alromex/text/GuiText", "RESULT_TOTAL");
            names[ROW_WINNER] = Utilities.getString("alromex/text/GuiText", "RESULT_WINNER");
        }


        public String getColumnName(int col) {
            if (col == COL_BLACK) {
                return Utilities.getColorName(1);
            } else if (col == COL_WHITE) {
                return Utilities.getColorName(2);
            }
            return " ";
        }

        /**
         * Column 0 returns row names; other columns read the val array.
         */
        public Object getValueAt(int row, int col) {
            if (col == COL_LABEL) {
                return names[row];
            }
            return val[col][row];
        }


        public int getRowCount() {
            return ROW_COUNT;
        }


        public int getColumnCount() {
            return COL_COUNT;
        }


        /**
         * Recomputes the score table for the given diagram and node.
         */
        public void updateTable(Diagram d, Node newNode) {
            int	cr;
            int	cc;

            for (cr = 0; cr < ROW_COUNT; cr ++) {
                for (cc = 0; cc < COL_COUNT; cc ++) {
                    val[cc][cr] = null;
                }
            }
            ValueInfo vi = d.getGameInfo();
            if (vi != null) {
                String komi = vi.getTextValues().get("KM");
                if (komi != null) {
                    try {
                        val[COL_WHITE][ROW_KOMI] = Float.valueOf(komi);
                    } catch (NumberFormatException e) {
                        ;
                    }
                }
            }

            float w = 0.0f;
            float b = 0.0f;
            float wc = 0.0f;
            float bc = 0.0f;

            // Territory marks come from newNode, while stones come from the diagram's board,
            // indexed [x][y].
            ValueTerritory ti = (ValueTerritory) newNode.getFamilyValue(FamilyTerritory.getFamilyTerritory());
            BoardItem[][] board = d.getBoard();

            if (ti != null) {
                BoardObjectArray boa = ti.getTerritory();

                if (boa != null && boa.size() > 0) {
                    for (Iterator iter = boa.iterator(); iter.hasNext();) {
                        BoardTerritory bt = (BoardTerritory) iter.next();
                        BoardPosition bp = bt.getPosition();
                        BoardSetup bs = board[bp.getX()][bp.getY()].getStone();

                        // 1 = black, 2 = white; opposite stones in territory count as dead
                        if (bt.getColor() == 1) {
                            b += 1.0f;
                            if (bs != null && bs.getColor() == 2) {
                                bc += 1.0f;
                            }
                        }
                        if (bt.getColor() == 2) {
                            w += 1.0f;
                            if (bs != null && bs.getColor() == 1) {
                                wc += 1.0f;
                            }
                        }
                    }
                }
            }
            val[COL_BLACK][ROW_AREA] = new Float(b);
            val[COL_WHITE][ROW_AREA] = new Float(w);

            val[COL_BLACK][ROW_DEAD] = new Float(bc);
            val[COL_WHITE][ROW_DEAD] = new Float(wc);

            // Each color is credited with the opposite color's prisoner count from the diagram.
            val[COL_BLACK][ROW_CAPTURED] = new Float(d.getWhitePrisoners());
            val[COL_WHITE][ROW_CAPTURED] = new Float(d.getBlackPrisoners());

            w = 0.0f;
            b = 0.0f;
            // ROW_TOTAL is 4, so only area, captured, dead and komi are summed.
            for (int ct = 0; ct < ROW_TOTAL; ct++) {
                if (val[COL_BLACK][ct] != null) {
                    b += val[COL_BLACK][ct].floatValue();
                }
                if (val[COL_WHITE][ct] != null) {
                    w += val[COL_WHITE][ct].floatValue();
                }
            }
            val[COL_BLACK][ROW_TOTAL] = new Float(b);
            val[COL_WHITE][ROW_TOTAL] = new Float(w);

            if (b > w) {
                val[COL_BLACK][ROW_WINNER] = new Float(b - w);
            } else if (w > b) {
                val[COL_WHITE][ROW_WINNER] = new Float(w - b);
            }
            fireTableDataChanged();
        }
    }

    /**
     * The header is added to the info pane's top by hand; a JTable shows its header on its own
     * only inside a scroll pane.
     */
    public TerritoryCountPanel() {
        initComponents();
        getInfoPane().add(resultTable.getTableHeader(), BorderLayout.PAGE_START);
        initModel();
        resultTable.setFocusable(false);
    }

    /**
     * Setting the model creates the table's columns from it. The label column then gets a renderer
     * that paints the look-and-feel button background, so the row names stand apart from the
     * values.
     */
    private void initModel() {
        model = new ResultModel();
        resultTable.setModel(model);
        TableColumnModel cmodel = resultTable.getColumnModel();

        if (cmodel.getColumnCount() >= 1) {
            TableColumn col = cmodel.getColumn(0);
            DefaultTableCellRenderer render = new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    Component cm = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    cm.setBackground(UIManager.getColor("Button.background"));
                    return cm;
                }

            };
            col.setCellRenderer(render);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        resultTable = new JTable();
        getInfoPane().add(resultTable, BorderLayout.CENTER);
    }


    /**
     * Returns the base class result unchanged; the table is refreshed only when a view is bound.
     */
    public boolean updateData() {
        boolean ret = super.updateData();

        if (gameView != null) {
            model.updateTable(gameView.getCurrentDiagram(), gameView.getCurrentNode());
        }
        return ret;
    }


    private JTable resultTable;
}
