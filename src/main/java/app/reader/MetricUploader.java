/*
 * Collects metric events from producers and posts them in batches as JSON over HTTP from the
 * thread running run. onEvent appends to a list capped at 50 under queueLock and opens queueReady.
 * run waits on sendReady and then queueReady, sleeps out the rest of the interval, swaps the list
 * for an empty one and posts the batch that AnalyticsRequest builds. Nothing in this class opens
 * sendReady, so run waits until other code does.
 */
package app.reader;

import android.os.ConditionVariable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONObject;

public final class MetricUploader implements PageEventListener, Runnable {
    private URL endpoint;
    private final Object queueLock;
    private NoteConfig context;

    private LinkedList pendingEvents;
    private long lastSendTime;
    volatile long intervalMillis;
    /**
     * Opened on each add and closed in the same locked step that takes the list, so it is open
     * only while the list holds events.
     */
    private ConditionVariable queueReady;
    ConditionVariable sendReady;
    /**
     * Set only by run when connection or request setup fails; it is volatile so onEvent on other
     * threads sees it and stops queueing.
     */
    private volatile boolean stopped;

    private int maxQueueSize;

    /**
     * Starts with a 50-event cap and a 10-second interval. lastSendTime is set to now, so the
     * first batch waits a full interval after construction.
     */
    private MetricUploader(NoteConfig config, URL url, byte marker) {
        this.pendingEvents = new LinkedList();
        this.lastSendTime = System.currentTimeMillis();
        this.queueReady = new ConditionVariable(false);
        this.sendReady = new ConditionVariable(false);
        this.stopped = false;
        this.queueLock = new Object();
        this.maxQueueSize = 50;
        this.intervalMillis = 10000L;
        this.endpoint = null;
        this.context = config;
        this.endpoint = url;
        this.maxQueueSize = 50;
        this.intervalMillis = 10000L;
    }

    public MetricUploader(NoteConfig config, URL url) {
        this(config, url, (byte) 0);
    }

    @Override
    public final void run() {
        try {
            while (!this.stopped) {
                this.sendReady.block();
                this.queueReady.block();

                if (this.stopped) {
                    return;
                }

                try {
                    // Example: with a 10000 ms interval and 4000 ms since the last send, this
                    // sleeps about 6000 ms. An interrupt only cuts the wait short, and the send
                    // goes ahead.
                    long delay = this.getRemainingDelay();
                    if (delay > 0L) {
                        Thread.sleep(this.getRemainingDelay());
                    }
                }

                catch (InterruptedException interruptedException) {
                }

                this.lastSendTime = System.currentTimeMillis();

                HttpURLConnection connection = this.createConnection();
                if (connection == null) {
                    this.stopped = true;
                    Diagnostics.reportError();
                    return;
                }

                LinkedList events;
                // Taking the list and closing queueReady under the lock onEvent uses means an
                // event added afterwards lands in the new list and reopens the gate, so it is
                // neither lost nor left waiting.
                synchronized (this.queueLock) {
                    events = this.pendingEvents;
                    this.pendingEvents = new LinkedList();
                    this.queueReady.close();
                }

                AnalyticsRequest analyticsRequest = AnalyticsRequest.create(this.context,
                        events);
                if (analyticsRequest == null) {
                    this.stopped = true;
                    Diagnostics.reportError();
                    return;
                }

                postBatch(connection, analyticsRequest.payload);
            }
            return;
        } catch (Exception ex) {
            new StringBuilder("Exited APM send task due to: \n").append(ex);
            Diagnostics.reportError();
            return;
        }
    }

    /**
     * Returns the interval minus the time since the last send, floored at 0. If elapsed is not
     * positive, the full interval is returned. Example: interval 10000 and elapsed 12000 give
     * -2000, clamped to 0.
     */
    private long getRemainingDelay() {
        long idealDelay = this.intervalMillis;
        long elapsed = System.currentTimeMillis() - this.lastSendTime;
        if (elapsed > 0L && (idealDelay -= elapsed) < 0L) {
            idealDelay = 0L;
        }

        long finalDelay = this.intervalMillis;
        return idealDelay;
    }
    
    private HttpURLConnection createConnection() {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection)this.endpoint.openConnection();
            connection.setConnectTimeout(2500);
            connection.setRequestProperty("User-Agent", "4.5.1");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            
        } catch (IOException ex) {
            ex.getMessage();
            Diagnostics.reportError();
        }

        return connection;
    }
    
    /**
     * Sends the payload as UTF-8 and returns true only on HTTP 202. Any exception returns false,
     * and the connection is disconnected on every path.
     */
    private static boolean postBatch(HttpURLConnection connection, JSONObject payload) {
        try {
            byte[] payloadBytes = payload.toString().getBytes("UTF8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(payloadBytes);
            } finally {
                out.close();
            }
            int responseCode = connection.getResponseCode();
            return responseCode == 202;
        } catch (IOException ex) {
        } catch (Exception ex) {
            return false;
        } finally {
            connection.disconnect();
        }

        return false;
    }
    
    @Override
    public final void onEvent(MetricEvent event) {
        boolean shouldAdd = false;
        if (!stopped && pendingEvents.size() < maxQueueSize) shouldAdd = true;

        if (shouldAdd) {
           synchronized (this.queueLock) {
               if (!stopped && pendingEvents.size() < maxQueueSize)
               {
                   pendingEvents.add(event); queueReady.open(); }
            }
        }
    }
}
