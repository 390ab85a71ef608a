package app.reader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class AppStateFields {

    private static Context context() {
        return NoteConfig.getInstance().context;
    }

    private static PackageInfo packageInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    abstract static class Entry implements Labeled {
        public String value;

        @Override
        public Object getValue() {
            return value;
        }
    }

    public static final class AppInfoBuilder extends Entry {
        public AppInfoBuilder() {
            PackageInfo info = packageInfo();
            value = info == null ? null : info.versionName;
        }

        @Override
        public String getLabel() {
            return "app_version";
        }
    }

    public static final class AppNameBuilder extends Entry {
        public AppNameBuilder() {
            Context context = context();
            value = context == null ? null
                    : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        @Override
        public String getLabel() {
            return "app_name";
        }
    }

    public static final class DeviceInfoBuilder extends Entry {
        public DeviceInfoBuilder() {
            Context context = context();
            value = context == null ? null
                    : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        }

        @Override
        public String getLabel() {
            return "carrier";
        }
    }

    public static final class AppIdBuilder extends Entry {
        public AppIdBuilder() {
            Context context = context();
            value = context == null ? null : context.getPackageName();
        }

        @Override
        public String getLabel() {
            return "package_name";
        }
    }

    public static final class AppBuildBuilder extends Entry {
        public AppBuildBuilder() {
            PackageInfo info = packageInfo();
            value = info == null ? null : String.valueOf(info.versionCode);
        }

        @Override
        public String getLabel() {
            return "app_version_code";
        }
    }

    public static final class AppLocaleBuilder extends Entry {
        public AppLocaleBuilder() {
            value = Locale.getDefault().toString();
        }

        @Override
        public String getLabel() {
            return "locale";
        }
    }

    public static final class AppFlagsBuilder extends Entry {
        public AppFlagsBuilder() {
            Context context = context();
            value = context == null ? null : String.valueOf(context.getApplicationInfo().flags);
        }

        @Override
        public String getLabel() {
            return "app_flags";
        }
    }

    public static final class AppExtraBuilder extends Entry {
        public AppExtraBuilder() {
            Context context = context();
            value = context == null ? null : String.valueOf(context.getApplicationInfo().targetSdkVersion);
        }

        @Override
        public String getLabel() {
            return "target_sdk_version";
        }
    }
}
