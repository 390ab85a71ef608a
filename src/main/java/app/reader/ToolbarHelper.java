package app.reader;

/**
 * Toolbar helper that the GL reader keeps for its activity.
 */
final class ToolbarHelper {
	private final ControlPanel activity;

	ToolbarHelper(ControlPanel activity) {
		this.activity = activity;
	}
}
