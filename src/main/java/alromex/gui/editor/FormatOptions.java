package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.gui.util.SettingGroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog content around the configuration panel of a media: a combo box picks one
 * configuration of the media's {@link SettingGroup}, the media panel edits it. OK applies
 * the panel to the configuration shown and saves the group.
 */
@SuppressWarnings("serial")
public class FormatOptions extends JPanel implements BaseDialogContent, ActionListener {

	private BaseDialogContent mediaPanel;

	private SettingGroup group;

	private JComboBox<String> optionCombo = new JComboBox<String>();

	/**
	 * Creates the content.
	 * @param mediaPanel configuration panel of the media, a BaseDialogContent
	 */
	public FormatOptions(JPanel mediaPanel) {
		this.mediaPanel = (BaseDialogContent) mediaPanel;
		setLayout(new BorderLayout());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel(Utilities.getString("alromex/text/EditText", "FORMATOPT_OPTION"));
		label.setLabelFor(optionCombo);
		optionCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXX");
		top.add(label);
		top.add(optionCombo);
		add(top, BorderLayout.NORTH);
		add(mediaPanel, BorderLayout.CENTER);
		optionCombo.addActionListener(this);
	}

	/**
	 * Show the configurations of a media, starting with its default one.
	 * @param val the SettingGroup of the media
	 */
	public void putNewValue(Object val) {
		group = (SettingGroup) val;
		optionCombo.removeActionListener(this);
		optionCombo.removeAllItems();
		for (int ct = 0; ct < group.getSettingCount(); ct++) {
			optionCombo.addItem(group.getSetting(ct).getName());
		}
		optionCombo.setSelectedIndex(Math.max(0, group.getById(group.getDefaultId())));
		optionCombo.addActionListener(this);
		actionPerformed(null);
	}

	/** Another configuration was chosen: show it in the media panel. */
	public void actionPerformed(ActionEvent e) {
		mediaPanel.putNewValue(group.getSetting(optionCombo.getSelectedIndex()));
	}

	/**
	 * Apply the edits to the configuration shown and save the group.
	 * @param val the SettingGroup of the media
	 * @return the group
	 */
	public Object applyToValue(Object val) {
		SettingGroup sg = (SettingGroup) val;
		mediaPanel.applyToValue(sg.getSetting(optionCombo.getSelectedIndex()));
		sg.save();
		return val;
	}

	/** Show the configuration as it is again. */
	public void resetValue() {
		mediaPanel.resetValue();
	}

	/** @return help id of the media panel */
	public String getDialogHelpID() {
		return mediaPanel.getDialogHelpID();
	}

	/** @return title of the media panel */
	public String getDialogTitle() {
		return mediaPanel.getDialogTitle();
	}
}
