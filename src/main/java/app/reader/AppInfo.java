package app.reader;

public interface AppInfo {
    String getAppKey();

    String getDeviceId();

    String getSdkVersion();

    int getVersionCode();

    String getAppName();

    String getOsName();

    String getDeviceModel();

    String getOsVersion();
}
