package alromex.gui.util;

/**
 * A task that has work to do on the Swing thread after it has run.
 *
 * @see alromex.gui.GuiUtil#executeBlocking
 */
public interface PostExecution {

	/** Called on the Swing thread after the task has finished. */
	void runAfter();
}
