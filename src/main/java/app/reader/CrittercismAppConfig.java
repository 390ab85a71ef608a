/*
 * Extends the library config with API URL, APM URL and app id fields. It adds the APM URL to the
 * list the superclass method returns, and includes all three fields in equality and hashing.
 */
package app.reader;

import com.crittercism.app.CrittercismConfig;

import java.util.List;

public final class CrittercismAppConfig
        extends CrittercismConfig {
    String apiUrl = "https://api.crittercism.com";
    public String apmUrl = "https://apm.crittercism.com";
    String appId = "YOUR_CRITTERCISM_APP_ID";

    public CrittercismAppConfig() {
    }

    public CrittercismAppConfig(CrittercismConfig config) {
        super(config);
    }

    @Override
    public final List ˊ() {
        // The APM URL is appended after the entries that the superclass supplies.
        List list = super.ˊ();
        list.add(apmUrl);
        return list;
    }

    @Override
    public final boolean equals(Object rhs) {
        if (!(rhs instanceof CrittercismAppConfig)) {
            return false;
        }
        CrittercismAppConfig other = (CrittercismAppConfig) rhs;
        // Equality needs superclass equality plus a null-safe match of each of the three strings.
        return (super.equals(rhs)) &&
                (apiUrl == null ? other.apiUrl == null : apiUrl.equals(other.apiUrl)) &&
                (apmUrl == null ? other.apmUrl == null : apmUrl.equals(other.apmUrl)) &&
                (appId == null ? other.appId == null : appId.equals(other.appId));
    }

    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        // hashCode calls hashCode on each field directly, so all three fields must be non-null
        // here.
        hash = hash * 31 + apiUrl.hashCode();
        hash = hash * 31 + apmUrl.hashCode();
        hash = hash * 31 + appId.hashCode();
        return hash;
    }
}
