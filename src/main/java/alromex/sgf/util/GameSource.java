package alromex.sgf.util;

import alromex.sgf.Game;
import alromex.sgf.SGFFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where a game was read from: a file, or an entry of a container such as
 * a zip archive.
 */
public interface GameSource {

	/** The file of the game, null when it is inside a container. */
	public File getFile();

	/** Stream of the game entry inside its container, null for a plain file. */
	public InputStream getStream() throws IOException;

	/** Name of the file or the container entry. */
	public String getFileName();

	/** Name of the directory or the container holding the file. */
	public String getContainerName();

	/** The SGF file read from the source, null if it cannot be read. */
	public SGFFile getSGFFile();

	/** The game itself. */
	public Game getSGFGame();
}
