package alromex.export.pdf;

import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * Options panel of a vector media configuration (PDF, EPS): whether the horizontal compression
 * of the typography fonts is kept. Vector media always draw without raster.
 */
public class PdfMediaPanel extends JPanel implements BaseDialogContent {

   private javax.swing.JCheckBox compressFontCheckBox;
   private MediaConfiguration value;

   public PdfMediaPanel() {
      initComponents();
   }

   private void initComponents() {
      compressFontCheckBox = new javax.swing.JCheckBox();

      compressFontCheckBox.setText(Utilities.getString("alromex/text/FormatText", "OPTIONS_COMPRESS_FONT"));
      compressFontCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      compressFontCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(compressFontCheckBox)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(compressFontCheckBox)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
   }

   /**
    * Sets the options of the panel to the media configuration.
    */
   public Object applyToValue(Object val) {
      ((MediaConfiguration)val).setCompressFont(compressFontCheckBox.isSelected());
      return val;
   }

   /** No help page of its own. */
   public String getDialogHelpID() {
      return null;
   }

   public String getDialogTitle() {
      return Utilities.getString("alromex/text/FormatText", "VECTOR_OPTIONS_CAP");
   }

   /**
    * Shows the options of a media configuration.
    * @param val New value.
    */
   public void putNewValue(Object val) {
      value = (MediaConfiguration)val;
      resetValue();
   }

   /**
    * Shows the options of the value given last again.
    */
   public void resetValue() {
      compressFontCheckBox.setSelected(value.isCompressFont());
   }
}
