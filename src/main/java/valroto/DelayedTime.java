/*
 * Sleeps the delay on a daemon thread, then shows the component on the Swing event thread; an
 * interrupt during the sleep leaves it hidden.
 */
package valroto;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Hilo que muestra un componente del SCO pasado su retardo.
 */
public class DelayedTime extends Thread {

	private final Component component;
	private final long delay;

	public DelayedTime(Component component, double seconds) {
		this.component = component;
		// For example, 1.5 s becomes 1500 ms.
		this.delay = (long) (seconds * 1000);
		setDaemon(true);
	}

	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				component.setVisible(true);
			}
		});
	}
}
