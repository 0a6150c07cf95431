package alromex.gui.editor;

import alromex.export.Media;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.GraphicStyle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Custom dialog panel for exporting. Consists of a graphic style panel and combo boxes to select the
 * format and its default options.
 * 
 */
public class ExportStylePanel extends javax.swing.JPanel implements BaseDialogContent, ItemListener
{

	// ----------------------------------------------------------------------------------------------
	// Variables
	// ----------------------------------------------------------------------------------------------
	
	//feeds the combo box so that the user can select from one of many export formats when using the Export Panel
	Media[] media;
	

	// ----------------------------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------------------------
	public ExportStylePanel()
	{
		initComponents();

		defaultFormat.addItemListener(this);
	}

	// ----------------------------------------------------------------------------------------------
	// Accessor methods
	// ----------------------------------------------------------------------------------------------
	
	public void itemStateChanged(java.awt.event.ItemEvent e) {
		Media m= getCurrentFormat();
		optionComboBox.removeAllItems();
		if(m==null)
			return;
		
		//get the default options from the selected format - each format has its own options
		SettingGroup sg= m.getConfiguration();
		for(int ct=0; ct<sg.getSettingCount(); ct++)
		{
			optionComboBox.addItem(sg.getSetting(ct).getName());
		}
		optionComboBox.setSelectedIndex(0);
		optionComboBox.setEnabled(sg.getSettingCount()>1);
	}

	
	private void initComponents() {
		
		//create the panel
        jLabel1 = new JLabel();
        defaultFormat = new JComboBox<Object>();
        formatOptionButton = new JButton();
        jLabel2 = new JLabel();
        optionComboBox = new JComboBox<Object>();
        stylePanel = new GraphicStylePanel();

        FormListener formListener = new FormListener();

        setLayout(new java.awt.GridBagLayout());

        //**************** Default Format ****************
        jLabel1.setLabelFor(defaultFormat);
        jLabel1.setText(Utilities.getString("alromex/text/EditText", "EXPORTOPT_DEFAULT_FORMAT")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(jLabel1, gridBagConstraints);

        //defaultFormat is a combo box
        gridBagConstraints = new java.awt.GridBagConstraints();

        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(defaultFormat, gridBagConstraints);

        formatOptionButton.setText(Utilities.getString("alromex/text/EditText", "EXPORT_OPT_FORMAT_OPTIONS")); // NOI18N
        formatOptionButton.addActionListener(formListener);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        add(formatOptionButton, gridBagConstraints);

        jLabel2.setLabelFor(optionComboBox);
        jLabel2.setText(Utilities.getString("alromex/text/EditText", "EXPORTOPT_DEFAULT_OPTIONS")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(jLabel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(optionComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(stylePanel, gridBagConstraints);
		
	}

	//Inner class FormListener for action values
    private class FormListener implements ActionListener {
        FormListener() {
        }

        //actionPerformed for the export panel to function correctly, only the button requires an event catcher
        public void actionPerformed(ActionEvent evt) {
            Object src = evt.getSource();
            if (src == formatOptionButton) {
                formatOptionButtonActionPerformed(evt);
            }
        }
    }

	/**
	 * Displays a configuration dialog for the current {@link Media} that is being exported. Each {@link Media} format
	 * provides a configuration panel through getConfigurationPanel which displays the settings of that format
	 */
    private void formatOptionButtonActionPerformed(ActionEvent evt) {
        Media m = getCurrentFormat();
        if (m == null) {
            return;
        }

        BaseDialogContent bdc = m.getConfigurationPanel();
        if (bdc == null) {
            return;
        }

        FormatOptions fo = new FormatOptions((JPanel) bdc);

        BaseDialog bd = new BaseDialog(JOptionPane.getFrameForComponent(this), fo, 22);
        fo.putNewValue(m.getConfiguration());
        bd.show();
        if (bd.getReturnStatus() == BaseDialog.RET_OK) {
            fo.applyToValue(m.getConfiguration());
        }
    }

	/**
	 * Get the currently selected format for previewing or exporting.
	 * 
	 * @return Current selected format or null when none is selected
	 */
    public Media getCurrentFormat() {
        //get the selected index from the default media panel
        int inx = defaultFormat.getSelectedIndex();

        //if nothing is selected then return
        if (inx < 0) {
            return null;
        }
        //but if you have a selection return the selected media
        return media[inx];
    }

	/**
	 * Get the currently selected format option for previewing or exporting.
	 *
	 * @return Current selected format option or null when none is selected
	 */
    public SavedSettings getCurrentFormatOption() {
        Media m = getCurrentFormat();

        //get the selected index from the option combo box
        int inx = optionComboBox.getSelectedIndex();

        //if there isn't one then return null
        if (inx < 0) {
            return null;
        }

        return m.getConfiguration().getSetting(inx);
    }

    /**
     * Apply all of the settings from the dialog to the passed value. In this case, the passed value is a {@link GraphicStyle}
     * 
     * @param val
     *            value to apply to properties to
     * @return passed value
     */
	public Object applyToValue(Object val)
	{
		GraphicStyle style=(GraphicStyle)val;
		stylePanel.applyToValue(style);
		
		Media m=getCurrentFormat();
		if(m!=null)
			style.setActiveFormat(m.getId());
		
		SavedSettings ss=getCurrentFormatOption();
		if(ss!=null)
			m.getConfiguration().setDefaultId(ss.getId());
		
		return val;
	}

	/**
	 * Get the help id for the dialog.
	 * 
	 * @return help id
	 */
	public String getDialogHelpID()
	{
		return "alromex.dialogs.exportgraphic";
	}
	
	/**
	 * Return the dialog title.
	 * 
	 * @return String title of dialog
	 */
	public String getDialogTitle()
	{
		return Utilities.getString("alromex/text/EditText","EXPORTOPT_EXPORT_CAP");
	}

	/**
	 * Set a new value to edit. 
	 * @see GraphicStylePanel#putNewValue(Object)
	 * @param val Value to be edited
	 */
    public void putNewValue(Object val) {
        GraphicStyle style = (GraphicStyle) val;

        //get the active format
        String format = style.getActiveFormat();
        int sel = -1; //initialize the index counter

        //remove all items from the default format list
        defaultFormat.removeAllItems();
        for (int ct = 0; ct < media.length; ct++) {

			//populate the media list (the combo box) using the names of registered Media formats
			defaultFormat.addItem(media[ct].getName());
            if ((format != null) && format.equals(media[ct].getId())) {
                sel = ct;
            }
        }

        if (sel >= 0) {
            defaultFormat.setSelectedIndex(sel);
        }

        //changes the media options shown in the dialog depending on the default format
        Media m = getCurrentFormat();
        if (m != null) {
            SettingGroup sg = m.getConfiguration();

            String option = sg.getDefaultId();

            int inx = sg.getById(option);
            if (inx >= 0) {
                optionComboBox.setSelectedIndex(inx);
            }
        }
        stylePanel.putNewValue(style);
    }

	/**
	 * Does nothing for this panel.
	 */
	public void resetValue()
	{
	}
	
	/**
	 * Get the list of {@link Media} formats that we can export to.
	 * 
	 * @return list of media.
	 */
	public Media[] getMediaList()
	{
		return media;
	}
	
	/**
	 * Set the list of {@link Media} formats that we can export to.
	 * 
	 * @param mediaList
	 *            List of media formats
	 */
	public void setMediaList(Media[] mediaList)
	{
		media = mediaList;
	}

	// Variables declaration
	private javax.swing.JComboBox defaultFormat;

	private javax.swing.JButton formatOptionButton;

	private javax.swing.JLabel jLabel1;

	private javax.swing.JLabel jLabel2;

	private javax.swing.JComboBox optionComboBox;

	private GraphicStylePanel stylePanel;
	// End of variables declaration

	
}
