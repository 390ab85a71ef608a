package app.reader;

/**
 * Hides the window's busy indicator: the page loader has nothing left to render.
 */
final class ActivityTask implements Runnable {
	private final ControlPanel activity;

	ActivityTask(ControlPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.setProgressBarIndeterminateVisibility(false);
	}
}
