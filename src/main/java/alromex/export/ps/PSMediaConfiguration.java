/*
 * Holds the settings of the EPS media. Each reset restores the base defaults, turns raster drawing
 * off and names the configuration after its default value. getMedia links every instance to the
 * shared EPS media, and createInitial builds new ones by index.
 */
package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;

/**
 * Settings of the EPS media: vector output, with the options of the base class.
 */
public class PSMediaConfiguration extends MediaConfiguration {

   public PSMediaConfiguration(int inx) {
      super(inx);

      // The base constructor has already run, so reset can set this media's name, id and raster
      // flag over the base defaults.
      reset();
   }

   /** Returns the number of standard default configurations. */
   public int getDefaultCount() {
      return 1;
   }

   public void reset() {
      super.reset();

      setRaster(false);
      // Default value 0 is the standard configuration. Any other value, say 2, gets the id "PS 2"
      // and the caption followed by 2, so each default value has its own id.
      if (getDefaultValue() == 0) {
         setName(Utilities.getString("alromex/text/FormatText", "PS_CONF_DEF_CAP"));
         setId("PS Default");
      }
      else {
         setName(Utilities.getString("alromex/text/FormatText", "PS_CONF_CAP")
            + getDefaultValue());
         setId("PS " + getDefaultValue());
      }
   }

   public SavedSettings createInitial(int inx) {
      return new PSMediaConfiguration(inx);
   }

   public Media getMedia() {
      return PSMedia.getPSMedia();
   }

   public String getDefaultExtension() {
      return "eps";
   }
}
