package app.reader;

/**
 * Turns the pen colour button off while the centre page is still waiting for its full image. The
 * renderer posts it only while the button is on.
 */
final class NavigatorEnableTask implements Runnable {
	private final ControlPanel activity;

	NavigatorEnableTask(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.colorBtn.setEnabled(false);
	}
}
