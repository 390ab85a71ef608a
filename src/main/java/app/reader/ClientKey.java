/*
 * Key that pairs an API helper with a listener and compares keys by both values while neither key
 * is inactive; hashCode returns the stored hash field.
 */
package app.reader;

import app.reader.ApiDefinition.AuthListener;

public final class ClientKey<O extends AuthListener> {
    private int hash;
    /**
     * When this is set on either key, equals is true only for the very same instance.
     */
    private boolean inactive;
    public GoogleApiHelper<O> api;
    private O listener;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientKey)) {
            return false;
        }
        ClientKey clientKey = (ClientKey) obj;
        // If either side is inactive, two distinct keys are unequal even when api and listener
        // match.
        if (!this.inactive && !clientKey.inactive) {
            // api and listener are each compared null-safely: two nulls match, and otherwise
            // equals on this key's value decides.
            if (this.api == clientKey.api || (this.api != null && this.api.equals(clientKey.api))) {
                if (this.listener == clientKey.listener || (this.listener != null && this.listener.equals(clientKey.listener))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
