/*
 * Builds a JSON snapshot of application state once, at construction, from eight field builders,
 * and writes it wrapped under an "app_state" key. The header is a version string made from the
 * shared session generator's start time and its next id.
 */
package app.reader;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AppStateReport
        implements LogEntry {
    private JSONObject appState;
    private String version;

    public AppStateReport() {
        SessionIdGenerator geneartor = SessionIdGenerator.instance;
        // The version takes the form "1.<startTimeMillis>.<nextId>", so it is fixed for the life
        // of this report.
        version = ("1." + geneartor.startTimeMillis + "." + geneartor.nextId());
        JsonMapBuilder builder = new JsonMapBuilder()
                .put(new AppStateFields.AppInfoBuilder())
                .put(new AppStateFields.AppNameBuilder())
                .put(new AppStateFields.DeviceInfoBuilder())
                .put(new AppStateFields.AppIdBuilder())
                .put(new AppStateFields.AppBuildBuilder())
                .put(new AppStateFields.AppLocaleBuilder())
                .put(new AppStateFields.AppFlagsBuilder())
                .put(new AppStateFields.AppExtraBuilder());
        // The snapshot is taken only here, so every writeTo call writes the same state.
        appState = new JSONObject(builder.map);
    }

    @Override
    public final void writeTo(BufferedOutputStream stream)
            throws IOException {
        Map map = new HashMap();
        map.put("app_state", appState);
        // getBytes() uses the platform default charset.
        stream.write(new JSONObject(map).toString().getBytes());
    }

    @Override
    public final String getHeader() {
        return version;
    }
}
