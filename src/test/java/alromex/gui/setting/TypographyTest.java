/*
 * Checks that Typography reports each setting change to its listeners and saves the changes where
 * a new Typography reads them back. user.home is moved to a temporary folder before each test and
 * restored after it.
 */
package alromex.gui.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;

import java.awt.Font;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypographyTest {
    @TempDir
    File home;
    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
    }

    @AfterEach
    void resetHome() {
        System.setProperty("user.home", oldHome);
    }

    @Test
    @SuppressWarnings("unchecked")
    void changeReachesListenerAndSurvivesReload() {
        Typography t = new Typography();
        // An array of one, so the anonymous listener can change the count.
        final int[] calls = { 0 };
        t.addSettingChangeListener(new SettingChangeListener() {
            public void settingChanged(SettingChangeEvent e) {
                calls[0]++;
            }
        });
        // as the style editor moves an area: the list is changed in place and set again
        TypoPageSettings page = t.getPageSettings();
        // The list is swapped in place and set again; that still counts as one change and is
        // saved, as the count of 3 and the reloaded order show.
        List<Integer> order = (List<Integer>)page.getSettingValue("DIAGRAM_LAYOUT");
        Collections.swap(order, 0, 1);
        page.setSettingValue("DIAGRAM_LAYOUT", order);
        t.getBoardAreaSettings().setSettingValue("LABEL_FONT",
                new FontInfo("Serif", Font.BOLD, 0.5, 0.9));
        t.getAreaSettings("AREA_BOARD").setSettingValue("WHITE_CIRCLE", Boolean.FALSE);
        assertEquals(3, calls[0]);

        Typography r = new Typography();
        // The starting order 0, 1, 2 with its first two entries swapped.
        assertEquals(Arrays.asList(1, 0, 2), r.getPageSettings().getLayoutOrder());
        // Font.BOLD is 1, the first field of the text.
        assertEquals("1,0.5,0.9,Serif", r.getBoardAreaSettings().getLabelFont().toString());
        assertFalse(r.getBoardAreaSettings().getWhiteMoveCircle());
        // A setting left untouched keeps its value across the reload.
        assertEquals(0.7, r.getXCoordAreaSettings().getHeightMult());
    }
}
