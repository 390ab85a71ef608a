package app.reader;

/**
 * Shows the window's busy indicator while the page loader renders.
 */
final class TouchLockOffTask implements Runnable {
	private final ControlPanel activity;

	TouchLockOffTask(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.setProgressBarIndeterminateVisibility(true);
	}
}
