/*
 * A list of the printed diagrams of a game, one image each, painted with the export style. A
 * diagram runs from a node starting a figure to the node before the next one in its variation.
 */
package alromex.gui.preview;

import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicsMediaContext;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Preview of the diagrams of the game of a game view.
 */
@SuppressWarnings("serial")
public class ListPreview extends JScrollPane {

    private DefaultListModel<ImageIcon> model = new DefaultListModel<ImageIcon>();
    private JList<ImageIcon> list = new JList<ImageIcon>(model);
    private ArrayList<PreviewListener> listeners = new ArrayList<PreviewListener>();
    private BoardMetrics metrics = new BoardMetrics();

    /** Creates an empty preview. */
    public ListPreview() {
        metrics.setStyle(UserSettings.getSettings().getGraphicStyle(3));
        metrics.setLimitXSize(220);
        DefaultListCellRenderer r = new DefaultListCellRenderer();
        r.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        list.setCellRenderer(r);
        setViewportView(list);
        setPreferredSize(new Dimension(260, 400));
        list.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            public void mouseClicked(MouseEvent e) {
                PreviewEvent evt = getEvent(e);
                if (evt != null && e.getClickCount() == 2) {
                    for (PreviewListener l : new ArrayList<PreviewListener>(listeners)) {
                        l.doubleClick(evt);
                    }
                }
            }
        });
    }

    private void popup(MouseEvent e) {
        PreviewEvent evt = getEvent(e);
        if (evt != null && e.isPopupTrigger()) {
            for (PreviewListener l : new ArrayList<PreviewListener>(listeners)) {
                l.showPopupMenu(evt);
            }
        }
    }

    private PreviewEvent getEvent(MouseEvent e) {
        int inx = list.locationToIndex(e.getPoint());
        return (inx < 0) ? null : new PreviewEvent(this);
    }

    /** Listen to double clicks and popup requests on the diagrams. */
    public void addPreviewListener(PreviewListener l) {
        listeners.add(l);
    }

    /**
     * Show the diagrams of the game of a game view.
     * @param v the game view, null clears the preview
     */
    public void setGameView(GameView v) {
        model.clear();
        if (v == null || v.getGame() == null) return;
        Game g = v.getGame();
        GraphicsMediaContext mc = new GraphicsMediaContext();
        for (Node n : g.getDiagramNodes()) {
            Variation var = n.getParentVariation();
            int end = var.getIndex(n);
            while (end + 1 < var.getChildCount() && !isStartFigure(var.getNodeAt(end + 1))) {
                end++;
            }
            mc.outputBoard(Diagram.getDiagram(g, var.getNodeAt(end), DiagramGeneration.PRINT),
                    metrics, null);
            model.addElement(new ImageIcon(mc.getImage()));
        }
    }

    private static boolean isStartFigure(Node n) {
        ValueFigure f = n.getValueFigure();
        return f != null && f.isStartFigure();
    }
}
