package app.reader;

public enum MetricType {
    CURR_BCS,
    PREV_BCS,
    NW_BCS,
    APP_LOADS,
    HAND_EXCS,
    INTERNAL_EXCS,
    NDK_CRASHES,
    SDK_CRASHES
}
