package app.reader;

/**
 * Implemented by anything that wants MetricEvent notifications.
 */
public interface PageEventListener
{
	/**
	 * Callback for event notification
	 * @param event The event triggering this callback
	 */
	public void onEvent(MetricEvent event);
}
