/*
 * Checks whether the GMS package, when registered for the given uid, carries a valid signature. A
 * class is found and a method on it is invoked against the PackageManager by reflection, with both
 * names rebuilt from DATA by decode, and the returned PackageInfo goes to SignatureChecker.
 */
package app.reader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Verifies GMS packages by ID as well as by signature data.
 */
public final class GmsPackageVerifier {
    private static final String GMS_PACKAGE_ID = "com.google.android.gms";
    private static final byte[] DATA = {44, -15, 79, -22, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68,
            -68, 1, 61, -36, -19, -4, -10, 8, -8, 0, 22, -22, -15, 11, -8, 0, -15, 0, -17, 34, -19, -4, -10, 8, -8, 0,
            26, -39, 6, -11};

    public static boolean isGmsSignatureValid(Context context, int uid) {
        PackageInfo packageInfo;
        // Only a package registered under this uid is examined; otherwise the result is false
        // without querying the PackageManager.
        if (PackageManagerHelper.getInstance(context).hasPackage(uid, GMS_PACKAGE_ID)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                byte classKey = DATA[28];
                Class<?> type = Class.forName(decode(classKey, classKey, DATA[7]).intern());
                byte methodKey = DATA[7];
                packageInfo = (PackageInfo) type.getMethod(decode(methodKey, methodKey, DATA[28]).intern(),
                        String.class, int.class).invoke(packageManager, GMS_PACKAGE_ID, 64);
            } catch (Throwable e) {
                // Reflection wraps errors thrown by the invoked method, so the cause is inspected:
                // a missing package gives false and any other cause is rethrown unchecked.
                Throwable cause = e.getCause();
                if (cause instanceof PackageManager.NameNotFoundException) {
                    if (Log.isLoggable("UidVerifier", Log.DEBUG)) {
                        return false;
                    }
                    return false;
                }
                throw sneakyThrow(cause);
            }
            return SignatureChecker.forContext(context).isValid(packageInfo);
        }
        return false;
    }

    // Rebuilds an obfuscated string from DATA.
    private static String decode(int lengthKey, int offsetKey, short valueKey) {
        // The keys map linearly: output holds 33-19*lengthKey bytes, starts reading DATA at
        // offsetKey*32+4, and its first byte is 103-6*valueKey; each later byte is the previous
        // one minus the next DATA byte minus 2.
        int index = (offsetKey << 5) + 4;
        int length = 33 - lengthKey * 19;
        int value = 103 - valueKey * 6;
        byte[] result = new byte[length];
        int pos = 0;
        while (true) {
            result[pos] = (byte) value;
            if (pos == length - 1) {
                return new String(result, 0);
            }
            byte b = DATA[index];
            pos++;
            index++;
            value = -b + value - 2;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
