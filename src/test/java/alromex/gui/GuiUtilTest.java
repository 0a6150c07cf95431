package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alromex.gui.util.PostExecution;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GuiUtilTest {

	@Test
	void taskRunsOffTheSwingThreadThenRunAfterOnIt() throws Exception {
		final CountDownLatch go = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		final StringBuilder log = new StringBuilder();
		class Task implements Runnable, PostExecution {
			public void run() {
				try {
					go.await();
				} catch (InterruptedException e) {
				}
				log.append("run" + SwingUtilities.isEventDispatchThread());
			}

			public void runAfter() {
				log.append(" after" + SwingUtilities.isEventDispatchThread());
				done.countDown();
			}
		}
		GuiUtil.executeBlocking(null, new Task());
		// the call has returned while the task still waits
		go.countDown();
		done.await(5, TimeUnit.SECONDS);
		assertEquals("runfalse aftertrue", log.toString());
	}
}
