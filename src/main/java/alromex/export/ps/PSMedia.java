package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.pdf.PdfMediaPanel;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

/**
 * Encapsulated PostScript media: each diagram is one EPS file written to a stream. This is a
 * singleton class.
 */
public class PSMedia extends Media {
   private static PSMedia media;

   protected PSMedia() {
      init(new PSMediaConfiguration(0));
   }

   /**
    * Returns the shared EPS media.
    */
   public static PSMedia getPSMedia() {
      if (media == null)
         media = new PSMedia();

      return media;
   }

   /** Writes to a stream. */
   public int getOutputOptions() {
      return 4;
   }

   public MediaContext createContext(MediaConfiguration conf) {
      return new PSMediaContext(conf);
   }

   public String getName() {
      return Utilities.getString("alromex/text/FormatText", "PS_FORMAT_CAP");
   }

   public String getId() {
      return "PS";
   }

   /** The options of the vector media, shared with PDF. */
   public BaseDialogContent getConfigurationPanel() {
      return new PdfMediaPanel();
   }
}
