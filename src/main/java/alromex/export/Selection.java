package alromex.export;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Clipboard content offered in several flavours, each as a stream of bytes.
 */
public class Selection implements Transferable, ClipboardOwner {
	private ArrayList<DataFlavor> flavors = new ArrayList<DataFlavor>();
	private ArrayList<InputStream> data = new ArrayList<InputStream>();

	/** Adds the data of one flavour. */
	public void addFlavor(DataFlavor flavor, InputStream in) {
		flavors.add(flavor);
		data.add(in);
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors.toArray(new DataFlavor[flavors.size()]);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavors.contains(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		int inx = flavors.indexOf(flavor);
		if (inx < 0) {
			throw new UnsupportedFlavorException(flavor);
		}
		return data.get(inx);
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
