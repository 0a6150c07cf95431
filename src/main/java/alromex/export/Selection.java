package alromex.export;

import java.awt.datatransfer.DataFlavor;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Clipboard content offered in several flavours, each as a stream of bytes.
 */
public class Selection {
	private ArrayList<DataFlavor> flavors = new ArrayList<DataFlavor>();
	private ArrayList<InputStream> data = new ArrayList<InputStream>();

	/** Adds the data of one flavour. */
	public void addFlavor(DataFlavor flavor, InputStream in) {
		flavors.add(flavor);
		data.add(in);
	}
}
