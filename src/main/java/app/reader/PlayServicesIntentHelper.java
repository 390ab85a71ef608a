/*
 * Turns Play services availability codes into intents and pending intents the user can act on.
 * Codes 1 and 2 give an intent for the services package carrying a source tag, or a
 * device-specific intent when ParcelWriter flags the device. Code 3 gives an intent for the same
 * package without a tag, and any other code gives null. The tag joins a prefix, the client
 * version, an optional caller string, the app's package name and an int read by reflection from
 * the app's PackageInfo. The instance methods delegate to PlayServicesStatus.
 */
package app.reader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PlayServicesIntentHelper {
    // counters that only steer the branch choices below
    private static int guardCounter = 0;
    private static int guardIndex = 1;
    /**
     * decodeBytesToString reads this table as a delta sequence, and buildSourceTag also indexes it
     * directly to get that method's arguments.
     */
    private static final byte[] encodedData = new byte[]{8, (byte) -9, (byte) -70, (byte) 48, (byte) 15, (byte) -8, (byte) 16, (byte) -1, (byte) -4, (byte) -3, (byte) -52, (byte) 55, (byte) 14, (byte) 1, (byte) 8, (byte) -13, (byte) 11, (byte) 8, (byte) -68, (byte) 68, (byte) -1, (byte) -61, (byte) 36, (byte) 19, (byte) 4, (byte) 10, (byte) -8, (byte) 8, (byte) 0, (byte) -26, (byte) 39, (byte) -6, (byte) 11, (byte) -15, (byte) 15, (byte) 3, (byte) -8, (byte) 8, (byte) 1, (byte) -41, (byte) 46, (byte) -9, (byte) 3};
    /**
     * Read once at class initialization; this is the version number written into the source tag.
     */
    public static final int clientVersion = PlayServicesStatus.versionCode;

    private static final PlayServicesIntentHelper instance;

    static {
        instance = new PlayServicesIntentHelper();
    }

    /**
     * The instance is created in the static initializer. The constructor is package-private, so
     * code outside the package has to use this accessor.
     */
    public static PlayServicesIntentHelper getInstance() {
        return instance;
    }

    PlayServicesIntentHelper() {
    }

    /**
     * Returns null whenever createErrorIntent does; otherwise it wraps that intent as an activity
     * launch with i2 as the request code.
     */
    public static PendingIntent createErrorPendingIntent(Context context, int i, int i2, String str) {
        boolean z = true;
        Intent createErrorIntent = createErrorIntent(context, i, str);
        if (createErrorIntent != null) {
            z = false;
        }
        if (!z) {
            // 268435456 is PendingIntent.FLAG_CANCEL_CURRENT, so an existing matching
            // PendingIntent is cancelled and replaced.
            return PendingIntent.getActivity(context, i2, createErrorIntent, 268435456);
        }
        return null;
    }

    public static Intent createErrorIntent(Context context, int i, String str) {
        switch (i) {
            case 1:
            case 2:
                // A null context skips the device check and still produces the tagged intent.
                if (context != null && ParcelWriter.isSpecialDevice(context)) {
                    int next = guardIndex + 119;
                    guardCounter = next % 128;
                    return IntentFactory.forSpecialDevice();
                }
                return IntentFactory.forPackageWithTag("com.google.android.gms", buildSourceTag(context, str));
            case 3:
                return IntentFactory.forPackage("com.google.android.gms");
            default:
                return null;
        }
    }

    /**
     * Builds lengthIndex*19 + 11 bytes. The first byte is 118 - seed*21. Each following byte is
     * the previous value plus the next table entry, starting at index offset+5, minus 2. The
     * hibyte-0 String constructor maps each byte to one char in the range 0 to 255.
     */
    private static String decodeBytesToString(int seed, byte offset, int lengthIndex) {
        int index = offset + 4;
        int pos = 0;
        int length = lengthIndex * 19 + 11;
        byte[] data = encodedData;
        int value = 118 - seed * 21;
        byte[] out = new byte[length];
        int last = length - 1;
        out[pos] = (byte) value;
        while (pos != last) {
            index++;
            byte delta = data[index];
            pos++;
            int step = guardCounter + 87;
            guardIndex = step % 128;
            value = delta + value - 2;
            int nextStep = guardCounter + 43;
            guardIndex = nextStep % 128;
            out[pos] = (byte) value;
        }
        return new String(out, 0);
    }

    /**
     * Example: version 12, str "abc" and package "my.app" give "gcore_12-abc-my.app-" followed by
     * the reflected int. A null context with an empty str gives "gcore_12--".
     */
    private static String buildSourceTag(Context context, String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("gcore_");
        stringBuilder.append(clientVersion);
        stringBuilder.append("-");
        if (!TextUtils.isEmpty(str)) {
            stringBuilder.append(str);
        }
        stringBuilder.append("-");
        if (context != null) {
            stringBuilder.append(context.getPackageName());
        }
        stringBuilder.append("-");
        if (context != null) {
            int next = guardIndex + 27;
            guardCounter = next % 128;
            boolean even = next % 2 == 0;
            try {
                // If the app's own package is not found, the tag returned so far ends in the
                // trailing dash, with no number after it.
                PackageInfo info = PackageManagerWrapper.from(context).getPackageInfo(context.getPackageName(), 0);
                Class<?> infoClass = Class.forName(decodeBytesToString((byte) encodedData[13], (byte) encodedData[7], (byte) encodedData[13]).intern());
                byte b = (byte) encodedData[28];
                stringBuilder.append(infoClass.getField(decodeBytesToString(b, (byte) (b | 0x1c), (byte) encodedData[28]).intern()).getInt(info));
            } catch (PackageManager.NameNotFoundException e) {
                return stringBuilder.toString();
            } catch (Exception e) {
                // Any other failure, including reflection errors, is rethrown unchanged even
                // though the method declares no checked exception.
                throw sneakyThrow(e);
            }
            if (even) {
                int after = guardIndex + 97;
                guardCounter = after % 128;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Reports 18 instead of the checked code when PlayServicesStatus says an update is in progress
     * for that code; otherwise it returns the code unchanged.
     */
    public int getAvailabilityCode(Context context) {
        int code = PlayServicesStatus.checkAvailability(context);
        if (PlayServicesStatus.isUpdating(context, code)) {
            int next = guardCounter + 65;
            guardIndex = next % 128;
            if (next % 2 != 0) {
                int after = guardIndex + 25;
                guardCounter = after % 128;
            }
            return 18;
        }
        return code;
    }

    /**
     * Passes a null caller string, so the middle part of the tag is empty.
     */
    public PendingIntent getErrorPendingIntent(Context context, int i, int i2) {
        return createErrorPendingIntent(context, i, i2, null);
    }

    public boolean isUserRecoverableError(int i) {
        return PlayServicesStatus.isRecoverable(i);
    }

    public String getErrorString(int i) {
        return PlayServicesStatus.getErrorText(i);
    }

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
