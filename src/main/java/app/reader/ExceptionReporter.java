package app.reader;

public interface ExceptionReporter {
    void initCounters();

    CrashCounter getAppLoadsCounter();

    CrashCounter getHandledExceptions();

    CrashCounter getInternalExceptions();

    CrashCounter getNdkCrashes();

    CrashCounter getSdkCrashes();

    CrashCounter getCurrentBcs();

    CrashCounter getPrevBcs();

    CrashCounter getNetworkBcs();

    ConfigHolder getConfigHolder();

    SessionTracker getTracker();
}
