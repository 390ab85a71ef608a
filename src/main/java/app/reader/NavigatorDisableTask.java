package app.reader;

/**
 * Turns the pen colour button back on once the centre page shows its full image. The renderer
 * posts it only while the button is off.
 */
final class NavigatorDisableTask implements Runnable {
	private final ControlPanel activity;

	NavigatorDisableTask(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.colorBtn.setEnabled(true);
	}
}
