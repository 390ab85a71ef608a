/*
 * Builds the JSON body of an analytics report from an app configuration and a list of metric
 * events. The static create method runs the private constructor. The constructor fills payload
 * with one key "d" that holds three arrays in a fixed order: app identifiers, then device details
 * led by a formatted timestamp, then each event's own JSON. If building the JSON throws, create
 * reports it through Diagnostics and returns null, so callers must check the result.
 */
package app.reader;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APM request data wrapper.
 */
public final class AnalyticsRequest {
    /**
     * Holds the finished report body, which code in this package reads after create returns.
     */
    JSONObject payload = new JSONObject();

    private AnalyticsRequest(NoteConfig appTelemetry, LinkedList<MetricEvent> list) throws JSONException {
        list.size();

        JSONArray dataArray = new JSONArray();

        JSONArray appIdentifiers = new JSONArray();
        appIdentifiers.put(appTelemetry.getAppKey());
        appIdentifiers.put(appTelemetry.getDeviceId());
        appIdentifiers.put(appTelemetry.getAppName());
        appIdentifiers.put("4.5.1");
        appIdentifiers.put(appTelemetry.getVersionCode());
        dataArray.put(appIdentifiers);

        JSONArray deviceIdentifiers = new JSONArray();
        TimeFormatHolder timeFormatHolder = TimeFormatHolder.instance;
        Date dbgStartTime = new Date();
        // Stays empty when TimeFormatHolder has no formatter yet, so that report goes out without
        // a timestamp; the else branch asks the holder to initialize instead.
        String time = "";
        if (timeFormatHolder.formatter != null) {
            time = timeFormatHolder.formatter.format(dbgStartTime);
        } else {
            TimeFormatHolder.initialize();
        }
        deviceIdentifiers.put(time);
        deviceIdentifiers.put(appTelemetry.getSdkVersion());
        deviceIdentifiers.put(appTelemetry.getDeviceModel());
        deviceIdentifiers.put(appTelemetry.getOsName());
        deviceIdentifiers.put(appTelemetry.getOsVersion());
        dataArray.put(deviceIdentifiers);

        JSONArray eventsArray = new JSONArray();
        // Events keep the list's iteration order; an empty list gives an empty third array.
        for (MetricEvent metricEvent : list) {
            eventsArray.put(metricEvent.toJson());
        }
        dataArray.put(eventsArray);

        payload.put("d", dataArray);
    }

    public static AnalyticsRequest create(NoteConfig appTelemetry, LinkedList<MetricEvent> list) {
        AnalyticsRequest analyticsRequest = null;
        try {
            analyticsRequest = new AnalyticsRequest(appTelemetry, list);
        } catch (JSONException e) {
            new StringBuilder("Unable to generate APM request's JSON: ").append(e);
            Diagnostics.reportError();
        }
        return analyticsRequest;
    }
}
