package app.reader;

public interface PreferenceStore {
    String getPreference(String tag, String key);

    void setPreference(String tag, String key, String value);

    int getIntPreference(String tag, String key);

    void setIntPreference(String tag, String key, int value);

    boolean getBooleanPreference(String tag, String key);
}
