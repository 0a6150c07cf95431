/*
 * Drives StyleEditor's preview and layout buttons: after the preview is painted into an image, a
 * mouse press on the title area selects it, Up and Down change the page's layout order, the
 * title's property sheet edits its top margin, and a coordinate strip can't be moved. A
 * BoardMetrics of the test's own computes where the areas lie, both to aim the press and to check
 * the new order. Typography comes from a static getter and is shared, so the layout is reset at
 * the start and the margin put back at the end.
 */
package alromex.gui.setting.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.editField.FormatField;
import alromex.gui.setting.TypoPageSettings;
import alromex.gui.setting.Typography;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicsMediaContext;
import alromex.gui.view.PaintArea;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramGeneration;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StyleEditorTest {

    /**
     * Returns the first component of the class, depth first; when text is given the match is cast
     * to JButton, so text only works in button searches.
     */
    static <T> T find(Container c, Class<T> k, String text) {
        for (Component x : c.getComponents()) {
            if (k.isInstance(x) && (text == null || text.equals(((JButton)x).getText()))) return k.cast(x);
            T r = (x instanceof Container) ? find((Container)x, k, text) : null;
            if (r != null) return r;
        }
        return null;
    }

    /** Clicking the title in the preview picks it; Up moves it above the board in the layout. */
    static final String oldHome = System.getProperty("user.home");

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", oldHome);
    }

    @Test
    void pickAreaInPreviewAndMoveItUp(@TempDir File home) {
        System.setProperty("user.home", home.getPath());
        Typography typo = Typography.getTypography();
        TypoPageSettings page = typo.getPageSettings();
        // A fresh mutable list gives the test a known starting order.
        page.setSettingValue("DIAGRAM_LAYOUT", new ArrayList<Integer>(Arrays.asList(0, 1, 2)));
        StyleEditor se = new StyleEditor();
        SettingPreview preview = find(se, SettingPreview.class, null);
        JComboBox combo = find(se, JComboBox.class, null);
        JButton up = find(se, JButton.class, "Up");
        JButton down = find(se, JButton.class, "Down");
        BufferedImage im = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB);
        preview.setSize(400, 500);
        preview.paint(im.getGraphics());

        // the same layout through a metrics of its own
        Game g = se.getPreviewFile().getGame()[0];
        List<Node> line = g.getLinearSequence(g.getRootNode(), null);
        BoardMetrics m = new BoardMetrics();
        m.setDiagram(Diagram.getDiagram(g, line.get(line.size() - 1), DiagramGeneration.PRINT));
        GraphicsMediaContext mc = new GraphicsMediaContext(im.createGraphics());
        m.updateDerived(mc);
        PaintArea title = m.findArea("AREA_TITLE");
        assertTrue(title.getHeight() > 0 && m.findArea("AREA_EXCEPTION").getHeight() > 0);
        // With the board first in the order, the title lies below it.
        assertTrue(title.getY() > m.findArea("AREA_BOARD").getY());

        // The press aims at the middle of the title as m lays it out.
        preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_PRESSED, 0, 0,
                (int)(title.getX() + title.getWidth() / 2), (int)(title.getY() + title.getHeight() / 2),
                1, false));
        assertEquals("AREA_TITLE", preview.getSelectedAreaType());
        assertEquals(Arrays.asList(PaintArea.areas).indexOf("AREA_TITLE"), combo.getSelectedIndex());
        assertTrue(up.isEnabled());

        // Up swaps the title with the board, so 0, 1, 2 becomes 1, 0, 2, and after updateDerived
        // the title is above the board.
        up.doClick();
        assertEquals(Arrays.asList(1, 0, 2), page.getLayoutOrder());
        m.updateDerived(mc);
        assertTrue(m.findArea("AREA_TITLE").getY() < m.findArea("AREA_BOARD").getY());
        // The title is already first, so a second Up changes nothing.
        up.doClick();
        assertEquals(Arrays.asList(1, 0, 2), page.getLayoutOrder());
        down.doClick();
        assertEquals(Arrays.asList(0, 1, 2), page.getLayoutOrder());

        // the property sheet of the title edits its settings
        FormatField top = find(se, FormatField.class, null);
        double old = typo.getTitleAreaSettings().getTopMargin();
        top.setText("0.75");
        top.postActionEvent();
        assertEquals(0.75, typo.getTitleAreaSettings().getTopMargin());
        // Put back because the Typography is shared with other tests.
        typo.getTitleAreaSettings().setSettingValue("TOP_MARGIN", old);

        // coordinate strips have no place of their own in the layout order
        combo.setSelectedIndex(Arrays.asList(PaintArea.areas).indexOf("AREA_XCOORD"));
        assertFalse(up.isEnabled());
    }
}
