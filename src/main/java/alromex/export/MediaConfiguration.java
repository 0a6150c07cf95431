package alromex.export;

import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * One saved configuration of a media: raster or vector output and whether the horizontal
 * compression of the typography fonts is used.
 */
public abstract class MediaConfiguration extends SavedSettings {
    private boolean raster = false;
    private boolean compressFont = true;

    /** Creates the configuration with the given default index. */
    public MediaConfiguration(int inx) {
        super(inx);
    }

    /** Sets the default values. */
    public void reset() {
        super.reset();
        raster = false;
        compressFont = true;
    }

    /** Returns the file extension without period. */
    public abstract String getDefaultExtension();

    /** Returns the media of this configuration. */
    public abstract Media getMedia();

    /** Returns the file filters for the output files of this configuration. */
    public FileFilter[] getFileFilter() {
        return new FileFilter[] {
            new FileNameExtensionFilter(getMedia().getName(), getDefaultExtension()) };
    }

    public boolean isRaster() {
        return raster;
    }

    public void setRaster(boolean raster) {
        this.raster = raster;
    }

    public boolean isCompressFont() {
        return compressFont;
    }

    public void setCompressFont(boolean compressFont) {
        this.compressFont = compressFont;
    }

    /** Saves the options to the storage. */
    public void saveOptions(SettingStorage prop) {
        prop.setBoolean("raster", raster);
        prop.setBoolean("compressfont", compressFont);
        super.saveOptions(prop);
    }

    /** Loads the options from the storage. */
    public void loadOptions(SettingStorage prop) {
        raster = prop.isBoolean("raster", raster);
        compressFont = prop.isBoolean("compressfont", compressFont);
        super.loadOptions(prop);
    }
}
