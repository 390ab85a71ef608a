package app.reader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public final class BookUtils {
    /** 讀取 ConfigWriteCallback 寫下的儲存位置，並把書檔資料夾移到該處 */
    public static String loadConfig(Context context) {
        File configFile = new File(AppConfig.getDataDirectory() + "/sdconfig.txt");
        if (!configFile.exists()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(configFile));
            String path = reader.readLine();
            reader.close();
            if (path == null || path.length() == 0) {
                return null;
            }
            StoragePaths.appRootPath = path;
            StoragePaths.setAppFolder("NCLReaderHD");
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDefaultDeviceName(Context context) {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getDeviceKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 依格式字串轉換各媒體類型的名稱，值不變 */
    public static HashMap formatMap(HashMap types, String format) {
        HashMap result = new HashMap();
        Iterator iterator = types.keySet().iterator();
        while (iterator.hasNext()) {
            Object type = iterator.next();
            result.put(String.format(format, type), types.get(type));
        }
        return result;
    }
}
