/*
 * The preview of the style editor: the printed diagram of the last move of a sample game, painted
 * with its own board metrics, so every typography change shows at once. A click picks the area
 * under the mouse and tells it as the property "Selection".
 */
package alromex.gui.setting.graphic;

import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicsMediaContext;
import alromex.gui.view.PaintArea;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Preview of the diagram areas with the selected area outlined.
 */
@SuppressWarnings("serial")
public class SettingPreview extends javax.swing.JPanel {

    /** Metrics of the preview diagram; they follow the typography. */
    private BoardMetrics metrics = new BoardMetrics();
    private Diagram diagram;
    private String selectedAreaType;
    /** True once a layout was made, so clicks can be mapped to areas. */
    private boolean laidOut;

    /** Creates the preview. */
    public SettingPreview() {
        setBackground(Color.white);
        setPreferredSize(new Dimension(320, 380));
        metrics.addSettingChangeListener(new SettingChangeListener() {
            public void settingChanged(SettingChangeEvent e) {
                repaint();
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!laidOut) return;
                PaintArea a = metrics.findHit(e.getX(), e.getY());
                String old = selectedAreaType;
                setSelectedAreaType(a == null ? null : a.getId());
                firePropertyChange("Selection", old, selectedAreaType);
            }
        });
    }

    /**
     * Set the sample game; the printed diagram of the last node of its main line is shown.
     */
    public void setPreviewFile(SGFFile file) {
        diagram = null;
        if (file != null && file.getGame().length > 0) {
            Game g = file.getGame()[0];
            List<Node> line = g.getLinearSequence(g.getRootNode(), null);
            diagram = Diagram.getDiagram(g, line.get(line.size() - 1), DiagramGeneration.PRINT);
        }
        laidOut = false;
        repaint();
    }

    /** @return id of the selected area, or null */
    public String getSelectedAreaType() {
        return selectedAreaType;
    }

    /** Select an area by id (null: none) and outline it. */
    public void setSelectedAreaType(String id) {
        selectedAreaType = id;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (diagram == null) return;
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        GraphicsMediaContext mc = new GraphicsMediaContext(g2);
        metrics.setDiagram(diagram);
        metrics.updateDerived(mc);
        metrics.paintBoard(mc, null, null, null, null);
        laidOut = true;
        PaintArea a = (selectedAreaType == null) ? null : metrics.findArea(selectedAreaType);
        if (a != null) {
            g2.setColor(Color.red);
            g2.draw(new Rectangle2D.Double(a.getX(), a.getY(), a.getWidth() - 1, a.getHeight() - 1));
        }
        g2.dispose();
    }
}
