package alromex.gui.editField;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for a number. It can be limited to whole numbers.
 */
public class FormatField extends JTextField {

	private boolean intValueOnly;

	private NumberFormat format = NumberFormat.getNumberInstance();

	/** Creates an empty number field. */
	public FormatField() {
		format.setGroupingUsed(false);
		setDocument(new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				if (intValueOnly && !str.matches("-?[0-9]*")) {
					getToolkit().beep();
					return;
				}
				super.insertString(offs, str, a);
			}
		});
	}

	/**
	 * Take only whole numbers.
	 * @param intOnly true to refuse other characters than digits
	 */
	public void setIntValueOnly(boolean intOnly) {
		intValueOnly = intOnly;
	}

	/**
	 * Get the value of the field.
	 * @return the number, 0 if the text is no number
	 */
	public double getDoubleValue() {
		try {
			return format.parse(getText().trim()).doubleValue();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Show a number.
	 * @param value the number
	 */
	public void setDoubleValue(double value) {
		setText(format.format(value));
	}

	/**
	 * Get the value of the field as a whole number.
	 * @return the number, 0 if the text is no number
	 */
	public long getLongValue() {
		return Math.round(getDoubleValue());
	}

	/**
	 * Show a whole number.
	 * @param value the number
	 */
	public void setLongValue(long value) {
		setText(String.valueOf(value));
	}
}
