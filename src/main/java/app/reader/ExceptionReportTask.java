/*
 * Runnable that wraps one throwable and its timestamp in an internal-exception report and passes
 * it to the host engine's internal-exception sink, unless the host listener is busy.
 */
package app.reader;

final class ExceptionReportTask implements Runnable {
    private ServiceBundle host;
    private Throwable error;
    private long timestamp;

    ExceptionReportTask(ServiceBundle host, Throwable error, long timestamp) {
        this.host = host;
        this.error = error;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // Every throwable is caught, so run never throws and a failure while reporting cannot
        // escape to the thread that runs this task.
        try {
            // While the listener is busy the report is dropped, not retried later.
            if (host.listener.isBusy()) {
                return;
            }
            ExceptionReport report = new ExceptionReport(error, timestamp, ExceptionReport.ReportType.INTERNAL_EXCEPTION, null, null, null);
            host.engine.getInternalExceptions().onEvent(report);
        }
        catch (ThreadDeath death) {
            // Ignored.
        }
        catch (Throwable ignored) {
            // Failures while reporting are ignored.
        }
    }
}
