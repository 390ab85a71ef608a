/*
 * Orders Scope objects by comparing their ˊ fields with compareTo; both arguments must be Scope
 * instances or the casts throw ClassCastException.
 */
package app.reader;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Scope scope = (Scope) first;
        return scope.ˊ.compareTo(((Scope) second).ˊ);
    }
}
