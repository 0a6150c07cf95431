package alromex.gui;

import alromex.sgf.SGFFile;
import alromex.sgf.parser.SGFReadError;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Choosing, reading and writing SGF files, with the messages of their errors.
 */
public class FileOperations {
	private static final String BUNDLE = EditActions.BUNDLE;

	/** The folder the last chooser was left in. */
	private static File folder;

	/**
	 * A file chooser for SGF files in the folder used last.
	 * @param save true for a save dialog, false for an open dialog
	 */
	public static JFileChooser createFileChooser(boolean save) {
		JFileChooser chooser = new JFileChooser(folder);
		chooser.setFileFilter(new FileNameExtensionFilter(Utilities.getString(BUNDLE, "FILE_SGF_FILTER"), "sgf"));
		chooser.setDialogType(save ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
		return chooser;
	}

	/** Ask for SGF files to open; null if the user cancels. */
	static File[] chooseFiles(Component parent) {
		JFileChooser chooser = createFileChooser(false);
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		folder = chooser.getCurrentDirectory();
		return chooser.getSelectedFiles();
	}

	/** Read an SGF file. */
	static SGFFile readFile(File file) throws IOException, SGFReadError {
		SGFFile f = new SGFFile();
		f.readFile(file);
		return f;
	}

	/**
	 * Write a collection to its file, or to a file the user chooses when it has none or
	 * askName is set (the chosen file becomes the collection's file).
	 * @return true if it was written
	 */
	static boolean saveFile(Component parent, SGFFile sgf, boolean askName) {
		File file = sgf.getFile();
		if (askName || file == null) {
			JFileChooser chooser = createFileChooser(true);
			if (file != null)
				chooser.setSelectedFile(file);
			if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
				return false;
			folder = chooser.getCurrentDirectory();
			file = chooser.getSelectedFile();
			if (file.getName().indexOf('.') < 0)
				file = new File(file.getPath() + ".sgf");
			if (file.exists() && !file.equals(sgf.getFile()) && JOptionPane.showConfirmDialog(parent,
					MessageFormat.format(Utilities.getString(BUNDLE, "FILE_OVERWRITE"), file.getPath()),
					Utilities.getString(BUNDLE, "ACTION_SAVE_AS"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return false;
		}
		try {
			sgf.writeFile(file, true);
			return true;
		} catch (IOException ex) {
			showError(parent, "FILE_WRITE_ERROR", file, ex);
			return false;
		}
	}

	/** Tell the user that a file could not be read. */
	public static void showFileReadError(Component parent, File file, Exception ex) {
		showError(parent, "FILE_READ_ERROR", file, ex);
	}

	private static void showError(Component parent, String key, File file, Exception ex) {
		JOptionPane.showMessageDialog(parent,
			MessageFormat.format(Utilities.getString(BUNDLE, key), file.getPath(), ex.getMessage()),
			Utilities.getString(BUNDLE, "FILE_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
	}
}
