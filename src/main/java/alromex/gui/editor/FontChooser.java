package alromex.gui.editor;

import alromex.gui.editField.FormatField;
import alromex.gui.util.FontUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A dialog panel for choosing a font.
 *
 * @see BaseDialog
 */
public class FontChooser extends JPanel implements
        ListSelectionListener,
        DocumentListener, BaseDialogContent {

	protected Font fontSelection;

	protected Font initialSelection;

	protected boolean fontSizeVisible;

	private boolean absoluteSize;

	protected boolean disableScreenUpdate = false;

	protected DefaultListModel faceModel = new DefaultListModel();

	protected DefaultListModel styleModel = new DefaultListModel();

	private SelectedFontListener selectedFontListener = new SelectedFontListener();

	private Locale defLoc = Locale.getDefault();

	protected ArrayList<String> allFamilies = new ArrayList<String>();

	/** Creates new form FontChooser */
	public FontChooser() {

		initComponents();

		faceList.setModel(faceModel);
		styleList.setModel(styleModel);

		//Set up the initial font data

		//put the font families in the face list
		allFamilies = FontUtil.getFontFamilies();
		for (String ff : allFamilies) {
			Font f = new Font(ff, Font.PLAIN, 10);
			faceModel.addElement(f.getFamily(defLoc));
		}

		//catch events if someone selects something - Important for changing which style is being displayed for updateFont()
		faceList.addListSelectionListener(selectedFontListener);
		styleList.addListSelectionListener(this);


		setFontSelection(null);

		//update the font to the selection
		updateFont();

		fontSizeField.getDocument().addDocumentListener(this);
	}

	

	/*
	 * This method is called from within the constructor to initialize the form.
	 */
    private void initComponents() {

        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        faceList = new JList<Object>();
        jLabel2 = new JLabel();
        jScrollPane2 = new JScrollPane();
        styleList = new JList<Object>();
        fontSizeLabel = new JLabel();
        fontSizeField = new FormatField();
        previewText = new JLabel();

        jLabel1.setLabelFor(faceList);

        //set up the spatial layout of the font chooser during initialization
        jLabel1.setText(EditUtil.getString("FONTCHOOSER_FACE_NAME")); // NOI18N
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jScrollPane1.setPreferredSize(new Dimension(150, 120));
        jScrollPane1.setViewportView(faceList);

        jLabel2.setLabelFor(styleList);
        jLabel2.setText(EditUtil.getString("FONTCHOOSER_STYLE_LABEL")); // NOI18N
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jScrollPane2.setPreferredSize(new Dimension(200, 131));
        jScrollPane2.setViewportView(styleList);

        fontSizeLabel.setLabelFor(fontSizeField);
        fontSizeLabel.setText(getFontSizeText());

        fontSizeField.setColumns(6);
        fontSizeField.setText("10"); // NOI18N
        //put a preview label with some font examples.  The font will be updated based on what the user selects in the lists when updateFont() is called.
        previewText.setText("ABC 123"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(previewText, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
                .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(fontSizeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(fontSizeLabel))
                .addContainerGap())))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel1)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(fontSizeLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(fontSizeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(previewText)
                .addContainerGap())
        );
    }

	/**
	 * Get the selected font data
	 * @return a {@link Font} object that was selected
	 */
	public Font getFontSelection() {
		return fontSelection;
	}

	String getFontSizeText() {
		if (isAbsoluteSize()) {
			return EditUtil.getString("FONTCHOOSER_SIZE_LABEL");
		} else {
			return EditUtil.getString("FONTCHOOSER_RELSIZE_LABEL");
		}
	}

	double fontSizeMult() {
		return isAbsoluteSize() ? 1 : 10;
	}
	/**
	 * Set the font selection to the font.
	 * 
	 * @param font Font that was selected
	 */
	public void setFontSelection(Font font) {

		Font oldFontSelection = fontSelection;
		fontSelection = font;

		try {
			disableScreenUpdate = true;
			if (font != null) {
				//Set the list selections of the face selection, style selection, and font size selection
				faceList.setSelectedValue(fontSelection.getFamily(defLoc), true);
				styleList.setSelectedValue(fontSelection.getFontName(defLoc), true);
				fontSizeField.setDoubleValue(font.getSize2D() * fontSizeMult());
			} else {
				faceList.clearSelection();
				styleList.setSelectedIndex(0);
				fontSizeField.setDoubleValue(10 * fontSizeMult());
			}
		} finally {
			disableScreenUpdate = false;
		}
		updateFont();

		firePropertyChange("fontSelection", oldFontSelection, fontSelection);
	}

	/**
	 * {@link DocumentListener}
	 * 
	 * @param e
	 *            <code>{@link DocumentEvent}</code> Document event that triggers call
	 */
	public void changedUpdate(DocumentEvent e) {
		valueChanged(null);
	}

	/**
	 * {@link DocumentListener}
	 * 
	 * @param e
	 *            {@link DocumentEvent} Document event
	 */
	public void insertUpdate(DocumentEvent e) {
		valueChanged(null);
	}

	/**
	 * {@link DocumentListener}
	 * 
	 * @param e
	 *            {@link DocumentEvent} Document event
	 */

	public void removeUpdate(DocumentEvent e) {
		valueChanged(null);
	}

	//Updates the preview label to show the current font selection
	private void updateFont() {
		//if there isn't a selection, then just display the current font
		if (fontSelection == null) {
			previewText.setText("<No font selected>");
			previewText.setFont(getFont());
			return;
		} else { //if there is a font selected, show a sample text with the selected font
			previewText.setText("ABC 123 " + fontSelection.getFontName(defLoc));
			previewText.setFont(fontSelection.deriveFont((float) 16.0));
		}
	}

	/**
	 * {@link ListSelectionListener}
	 * 
	 * @param e
	 *            {@link ListSelectionEvent} List event that triggers call.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (disableScreenUpdate) {
			return;
		}
		//fire an update of the selected font
		String val = (String) styleList.getSelectedValue();

		float size = (float) (fontSizeField.getDoubleValue() / fontSizeMult());

		if (val != null) {
			fontSelection = new Font(val, Font.PLAIN, 10).deriveFont(size);
		} else {
			fontSelection = null;
		}

		updateFont();
	}

	public boolean isFontSizeVisible() {
		return fontSizeVisible;
	}

	public void setFontSizeVisible(boolean aFontSizeVisible) {
		fontSizeVisible = aFontSizeVisible;
		fontSizeField.setEnabled(fontSizeVisible);
		fontSizeLabel.setEnabled(fontSizeVisible);
	}

	class SelectedFontListener implements ListSelectionListener {

		//actions to take if someone selects something from the font list
		public void valueChanged(ListSelectionEvent e) {
			boolean oldDisableScreenUpdate = disableScreenUpdate;
			String family = null;

			try {
				disableScreenUpdate = true;
				styleModel.removeAllElements();
				int inx = faceList.getSelectedIndex();

				//if there is something currently selected
				if (inx >= 0) {
					family = allFamilies.get(inx);

					//get a list of the faces of the family from FontUtil
					ArrayList<Font> familyFaces = FontUtil.getFamilyFaces(family);

					//if the family has faces, list the name of each face as a style
					if (familyFaces != null) {
						for (Font ff : familyFaces) {
							styleModel.addElement(ff.getFontName(defLoc));
						}
					}
				}

			} finally {
				disableScreenUpdate = oldDisableScreenUpdate;
			}

			styleList.setSelectedValue(new Font(family, Font.PLAIN, 10).getFontName(defLoc), true);

		}
	}

	/**
	 * Return the font selected in the dialog; the passed value is not used.
	 * 
	 * @param val
	 *            value to apply to properties to
	 * @return selected font
	 */

	public Object applyToValue(Object val) {
		return getFontSelection();
	}

	/**
	 * Get the help id for the dialog.
	 * 
	 * @return help id
	 */
	public String getDialogHelpID() {
		return "alromex.dialogs.fontchooser";
	}

	/**
	 * Return the dialog title.
	 * 
	 * @return String title of dialog
	 */
	public String getDialogTitle() {
		return EditUtil.getString("FONTCHOOSER_CAP");
	}

	/**
	 * Set a new value to edit.
	 * 
	 * @param val
	 *            Value to be edited
	 */
	public void putNewValue(Object val) {
		initialSelection = (Font) val;
		setFontSelection(initialSelection);
	}

	/**
	 * Reset the value of the dialog.
	 */
	public void resetValue() {
		setFontSelection(initialSelection);
	}

	public boolean isAbsoluteSize() {
		return absoluteSize;
	}

	public void setAbsoluteSize(boolean absoluteSize) {
		this.absoluteSize = absoluteSize;
		fontSizeLabel.setText(getFontSizeText());
	}

	// Variables declaration
	private javax.swing.JList faceList;

	private FormatField fontSizeField;

	private javax.swing.JLabel fontSizeLabel;

	private javax.swing.JLabel jLabel1;

	private javax.swing.JLabel jLabel2;

	private javax.swing.JScrollPane jScrollPane1;

	private javax.swing.JScrollPane jScrollPane2;

	private javax.swing.JLabel previewText;

	private javax.swing.JList styleList;
	// End of variables declaration

}
