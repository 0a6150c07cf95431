/*
 * Holds PDF export settings, which store no options beyond the base class and always force vector
 * output. The constructor calls reset, which names the configuration from its default value, and
 * PdfMedia supplies the media object back.
 */
package alromex.export.pdf;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

public class PdfMediaConfiguration extends MediaConfiguration {
   /** Returns the number of standard default configurations
     * @return count of default configurations
      */
   public int getDefaultCount() { return 1; }
   
   public void reset() {
      super.reset();

      // Raster output is always switched off, matching PdfMediaContext.isRaster, which returns
      // false.
      setRaster(false);
      
      // Default value 0 yields the id "PDF Default"; any other value, say 3, yields the id "PDF 3"
      // and the PDF_CONF_CAP caption followed by 3.
      switch (getDefaultValue()) {
      case 0:
         setName(Utilities.getString
            ("alromex/text/FormatText", "PDF_CONF_DEF_CAP"));
         setId("PDF Default");
         break;
                  
      default:
         setName(Utilities.getString("alromex/text/FormatText", 
            "PDF_CONF_CAP") + getDefaultValue());
         setId("PDF " + getDefaultValue());
         break;
      }
   }
   
   public PdfMediaConfiguration(int inx) {
      super(inx);
      
      reset();
   }
   
   public void saveOptions(SettingStorage prop) {
      super.saveOptions(prop);
   }
   
   public void loadOptions(SettingStorage prop) {
      super.loadOptions(prop);
   }

   public SavedSettings createInitial(int inx) {
      // Returns a fresh configuration built with index inx and reset through the constructor.
      return new PdfMediaConfiguration(inx);
   }
   
   public Media getMedia() {
      return PdfMedia.getPdfDrawMedia();
   }

   public String getDefaultExtension() {
      return "pdf";
   }   

    /** Returns the name of embedding technique
     * @param generationId generation identifier
      */
   public String getEmbedTechnique(String generationId) {
      // Always null: no embedding technique is named for any generation id.
      return null;
   }   
}
