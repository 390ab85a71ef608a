/*
 * Builds a parameter map holding the app key and the device id from an AppInfo, plus a fixed
 * library version string.
 */
package app.reader;

import java.util.HashMap;

public final class AnalyticsParams
{

    public AnalyticsParams(AppInfo appinfo)
    {
        params = new HashMap<>();
        params.put("app_id", appinfo.getAppKey());
        params.put("hashed_device_id", appinfo.getDeviceId());
        params.put("library_version", "4.5.1");
    }

    public HashMap params;
}
