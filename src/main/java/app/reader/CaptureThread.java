/*
 * Runs the capture upload off the UI thread, then posts a GridCleanupRunnable back to the UI
 * thread.
 */
package app.reader;

final class CaptureThread extends Thread
{

    final CaptureRunnable runner;

    public final void run()
    {
        // Upload failures are ignored; the UI step runs regardless.
        try
        {
            ShareTask.captureAndUpload(runner.task);
        }
        catch (Exception exception)
        {
        }
        catch (Error error)
        {
        }
        runner.task.activity.runOnUiThread(new GridCleanupRunnable(this));
    }

    CaptureThread(CaptureRunnable capturerunnable)
    {
        runner = capturerunnable;
    }
}
