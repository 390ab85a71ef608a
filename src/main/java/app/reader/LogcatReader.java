/*
 * Captures recent device log output by running logcat as a child process and returns its last
 * lines as a JSON array. The constructor picks the command arguments by platform level. readLogcat
 * starts the process, drains stdout and stderr on two reader threads, waits up to 250 ms, then
 * kills the process and passes the collected text to toJsonArray. Any failure is reported through
 * Diagnostics and yields null.
 */
package app.reader;

import android.os.Build;
import android.os.ConditionVariable;

import java.io.IOException;

import org.json.JSONArray;

public final class LogcatReader
{

    /**
     * Upper bound on returned lines; toJsonArray keeps only the trailing ones.
     */
    private static final int LOG_LINES_COUNT = 200;
    private String[] logcatArgs;

    public LogcatReader()
    {
        final String LOG_CMD;
        // From API level 8 logcat is asked for its latest 100 entries. Older levels dump the whole
        // buffer with -d and rely on the LOG_LINES_COUNT trim. Both use the time format.
        if (Build.VERSION.SDK_INT >= 8)
        {
            LOG_CMD = "logcat -t 100 -v time";
        }
        else
        {
            LOG_CMD = "logcat -d -v time";
        }
        // Splitting on whitespace runs gives ProcessBuilder one argument per token, e.g. "logcat",
        // "-t", "100", "-v", "time".
        this.logcatArgs = LOG_CMD.split("\\s+");
    }

    public final JSONArray readLogcat()
    {
        JSONArray logArray = null;
        JSONArray parsedArray = null;

        try
        {
            Process proc = startLogcat();
            if (proc != null)
            {
                // Only the stdout reader gets this condition, so block returns early only if that
                // reader opens it; otherwise it returns after 250 ms.
                final ConditionVariable haltVar = new ConditionVariable();
                final ProcessStreamReader stdOut = new ProcessStreamReader(proc,
                        haltVar, ProcessStreamReader.StreamKind.OUTPUT);
                final ProcessStreamReader stdErr = new ProcessStreamReader(proc,
                        null, ProcessStreamReader.StreamKind.ERROR);

                new ThreadRunner(stdOut).start();
                new ThreadRunner(stdErr).start();

                haltVar.block(250); // wait max 250ms
                // Killing the process after the wait bounds how long the call takes even if logcat
                // keeps running; only what was read by then is returned.
                proc.destroy();

                String[] logOutLines = null;
                final StringBuilder sb = stdOut.getOutput();
                if (sb != null)
                {
                    final String logOut = sb.toString();
                    if (logOut.length() > 0)
                    {
                        logOutLines = logOut.split("\n");
                    }
                }
                // Null or empty output leaves logOutLines null, so parsedArray stays null.
                parsedArray = toJsonArray(logOutLines);
            }

            Diagnostics.flush();
            // Assigned only after flush returns, so a throw anywhere above leaves the result null.
            logArray = parsedArray;
        }
        catch (final Throwable t)
        {
            t.getMessage();
            Diagnostics.flush();
            Diagnostics.report();
        }

        return logArray;
    }


    private Process startLogcat()
    {
        Process proc = null;
        try
        {
            proc = new ProcessBuilder().command(this.logcatArgs).start();
        }
        catch (final IOException e)
        {
            e.getMessage();
            Diagnostics.flush();
            Diagnostics.report();
        }

        return proc;
    }

    private static JSONArray toJsonArray(final String[] strArr)
    {
        JSONArray ja = null;
        if ((strArr != null) && (strArr.length > 0))
        {
            int start = 0;
            // With 350 lines, start is 350 - 200 = 150, so indices 150..349 are kept, which is 200
            // lines.
            if (strArr.length > LOG_LINES_COUNT)
            {
                start = strArr.length - LOG_LINES_COUNT;
            }
            ja = new JSONArray();
            for (int i = start; i < strArr.length; i += 1)
            {
                ja.put(strArr[i]);
            }
        }

        return ja;
    }

}
