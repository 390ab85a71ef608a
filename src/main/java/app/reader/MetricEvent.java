package app.reader;

import org.json.JSONArray;

public final class MetricEvent {
    boolean queued;
    Kind kind;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    JSONArray toJson() {
        JSONArray json = new JSONArray();
        json.put(url);
        json.put(kind == null ? null : kind.name());
        return json;
    }

    public enum Kind {
    }
}
