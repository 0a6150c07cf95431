/*
 * Describes the PDF export media and hands out one shared instance of it. The first construction
 * builds the clipboard data flavor that PdfMediaContext later attaches its drawing bytes to, and
 * registers its native name on Windows. It then initialises the media with configuration index 0,
 * while contexts, the configuration panel and the display name are produced on request.
 */
package alromex.export.pdf;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;
import alromex.platf.NativeFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;

public class PdfMedia extends Media {
   private static PdfMedia media;

   static DataFlavor pdfDrawFlavor;

   protected PdfMedia() {
      // The flavor is static and built only once, so later constructions reuse it;
      // PdfMediaContext.addClipboardData reads it directly.
      if (pdfDrawFlavor == null) {
         String formatName =
            "application/x-openoffice-embed-source-xml" +
            ";windows_formatname=\"Star Embed Source (XML)\"";
            
         pdfDrawFlavor =
            new DataFlavor(formatName, "OpenDocument Drawing");
            
         // Only on Windows is the flavor mapped to a native clipboard format name, through the
         // default SystemFlavorMap.
         if (NativeFactory.isPlatform("Windows")) {
            SystemFlavorMap map = (SystemFlavorMap)SystemFlavorMap.                  getDefaultFlavorMap();
            
            map.addUnencodedNativeForFlavor                  (pdfDrawFlavor, "Star Embed Source (XML)");
         }
      }

      init(new PdfMediaConfiguration(0));
   }

   public int getOutputOptions() {
      return 4;
   }

   /**
    * Creates the single instance on the first call; every later call, including those from
    * PdfMediaConfiguration and PdfMediaContext, returns that same object.
    */
   public static PdfMedia getPdfDrawMedia() {
      if (media == null)
         media = new PdfMedia();
         
      return media;
   }
   
   public MediaContext createContext(MediaConfiguration conf) {
      // Each call builds a fresh context bound to the given configuration.
      return new PdfMediaContext(conf);
   }
   
   public String getName() {
      return Utilities.getString("alromex/text/FormatText", 
         "PDF_FORMAT_CAP");
   }
   
   public String getId() {
      return "PDF";
   }
   
   public BaseDialogContent getConfigurationPanel() {
      return new PdfMediaPanel();
   }
   
    /** Returns whether export supports embedding fonts into document
      */
   public boolean isNativeFontSupport() {
      return true;
   }
   
    /** Returns whether export supports compressing embedded fonts
      */
   public boolean isNativeFontCompressSupport() {
      return true;
   }   
}
