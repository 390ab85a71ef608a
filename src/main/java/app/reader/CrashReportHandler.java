/*
 * Hooks uncaught exceptions. It first triggers a prefetch job, then waits for the telemetry core's
 * request filter to signal ready. It then records the crash as an SDK report and sends the queued
 * app-load, handled-exception, NDK and SDK reports synchronously before passing the exception on.
 * The handler given to the constructor is used only when the core has no request filter; otherwise
 * the core's own stored handler receives the exception. A next handler of this same type is
 * skipped, so the exception never loops back into this hook.
 */
package app.reader;

import android.content.Context;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private final AppTelemetry app;
    private final Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;


    public CrashReportHandler(AppTelemetry analyticsCore, Context context,
                       Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = analyticsCore;
        this.context = context;
        this.defaultHandler = defaultHandler;
    }
    
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {

        try {
            PrefetchJob.prefetch(this.context, true);
        } catch (Exception e) {
            Diagnostics.reportFailure();
        }

        // With no request filter there is nothing to wait on, so nothing is reported and the
        // exception is only forwarded.
        if (this.app.requestFilter == null) {
            Diagnostics.reportMissingState();
            if (!(this.defaultHandler == null ||
                    this.defaultHandler instanceof CrashReportHandler)) {
                this.defaultHandler.uncaughtException(thread, ex);
            }
            return;
        }

        // Blocks the crashing thread until the filter's ready condition opens, so reports are
        // built only after it has been marked ready.
        this.app.requestFilter.ready.block();

        AppTelemetry core = this.app;
        // The report is built and sent only when isEnabled returns false. The exception is
        // forwarded in either case.
        if (!core.configHolder.isEnabled()) {
            
            ExceptionReport report = new ExceptionReport(ex,
                    Thread.currentThread().getId(), ExceptionReport.ReportType.SDK,
                    core.currentBcs, core.prevBcs, core.networkBcs);
            core.sdkCrashes.onEvent(report);


            ReportSender reportSender = new ReportSender(core.context);
            reportSender.add(core.appLoadsCounter, new ReportSettings.Options(),
                    core.flags.reportEnabled, core);
            reportSender.add(core.handledExceptions, new ReportSettings.Options(),
                    core.flags.reportEnabled, core);
            reportSender.add(core.ndkCrashes, new ReportSettings.Options(),
                    core.flags.reportEnabled, core);
            reportSender.add(core.sdkCrashes, new ReportSettings.Options(),
                    core.flags.reportEnabled, core);

            try {
                reportSender.send();
            } catch (InterruptedException e) {
                e.getMessage();
                Diagnostics.reportFailure();
                Diagnostics.flushLog();
            } catch (Throwable e) {
                e.getMessage();
                Diagnostics.reportFailure();
                Diagnostics.flushLog();
            }
        }

        if (! (core.exceptionHandler == null ||
                core.exceptionHandler instanceof CrashReportHandler)) {
            core.exceptionHandler.uncaughtException(Thread.currentThread(), ex);
        }
    }
}
