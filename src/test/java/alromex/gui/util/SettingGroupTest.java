package alromex.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.sgf.SettingStorage;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingGroupTest {
    @TempDir
    File home;
    private String oldHome;

    static class Conf extends SavedSettings {
        boolean flag;

        Conf(int inx) {
            super(inx);
            setId("C" + inx);
        }

        public SavedSettings createInitial(int inx) {
            return new Conf(inx);
        }

        public int getDefaultCount() {
            return 2;
        }

        public void saveOptions(SettingStorage prop) {
            prop.setBoolean("flag", flag);
        }

        public void loadOptions(SettingStorage prop) {
            flag = prop.isBoolean("flag", flag);
        }
    }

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
    void defaultAndOptionsSurviveReload() {
        SettingGroup g = new SettingGroup(new Conf(0));
        assertEquals("C0", g.getDefaultId());
        ((Conf)g.getSettingById("C1")).flag = true;
        g.setDefaultId("C1");

        SettingGroup r = new SettingGroup(new Conf(0));
        assertEquals(2, r.getSettingCount());
        assertEquals(1, r.getById(r.getDefaultId()));
        assertTrue(((Conf)r.getSettingById("C1")).flag);
        assertFalse(((Conf)r.getSetting(0)).flag);
        assertNull(r.getSettingById("X"));
    }
}
