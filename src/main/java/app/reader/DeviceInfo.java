/*
 * Reports device connectivity through a lazily created shared instance. getInstance(Activity)
 * stores the activity that isNetworkConnected uses to reach the connectivity service; without one,
 * that check reports connected. The static checkInternetAccess probes the configured URL over
 * HTTP, and the static getLocalIpAddress scans network interfaces; neither needs an instance.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

public final class DeviceInfo {

    /**
     * Created by the first call to either getInstance method and returned by every later call.
     */
    private static DeviceInfo instance = null;
    private Activity activity;
    private boolean _isNetworkConnected = false;
    public boolean internetAccess = false;
    private int timeoutMs = 5000;

    public static DeviceInfo getInstance(Activity activity) {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        // Each call replaces the stored activity, so the most recent caller's activity is the one
        // isNetworkConnected queries.
        instance.activity = activity;
        return instance;
    }

    public static DeviceInfo getInstance() {
        if(instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }


    /**
     * Returns true whenever the state cannot be read, meaning no stored activity or any exception.
     * Otherwise a network that is still connecting also counts as connected.
     */
    public final boolean isNetworkConnected() {
        if(activity != null) {
            try {
                final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if(ni != null) {
                    _isNetworkConnected = ni.isConnectedOrConnecting();
                }
                else {
                    _isNetworkConnected = false;
                }
            }
            catch(Exception e) {
                // assume connected when the state cannot be read
                _isNetworkConnected = true;
            }
        }
        else{
            _isNetworkConnected = true;
        }
        return _isNetworkConnected;
    }

    /**
     * Blocks for up to 10 s to connect plus 10 s to read. Any IOException, including timeouts,
     * unreachable hosts and error statuses that make getInputStream throw, yields false.
     */
    public static boolean checkInternetAccess() {
        HttpURLConnection urlConnection = null;
        try{
            int TIMEOUT_MSEC = 10 * 1000;
            String mUrl = AppConfig.probeUrl;
            URL url = new URL(mUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // With redirects off, a 301 or 302 reply keeps that code and fails the 200 check.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(TIMEOUT_MSEC);
            urlConnection.setReadTimeout(TIMEOUT_MSEC);
            urlConnection.setUseCaches(false);
            urlConnection.getInputStream();
            // only a direct 200 response counts as real internet access
            return urlConnection.getResponseCode() == 200;
        }catch (IOException e) {
            // treated as no internet access
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }

    /**
     * Returns the first non-loopback address in interface order, formatted from its hashCode by
     * Formatter.formatIpAddress. Returns null if there is none or the interfaces cannot be listed.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return Formatter.formatIpAddress(inetAddress.hashCode());
                    }
                }
            }
        } catch (SocketException e) {
            // no address available
        }
        return null;
    }

}
