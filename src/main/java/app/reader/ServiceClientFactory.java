/*
 * Creates a Client for the API helper, taking the extras from the auth settings object, which must
 * be a ClientBuilder. Any other type makes the cast throw ClassCastException.
 */
package app.reader;

import android.content.Context;
import android.os.Looper;

final class ServiceClientFactory extends GoogleApiHelper.ClientFactory {
   @Override
   public final Client createClient(Context ctx, Looper looper, AccountScopeSettings settings, ApiDefinition.AuthListener apiSettings, ConnectionApi.ConnectionCallbacks callbacks, ConnectionApi.ConnectionFailedListener listener) {
      ClientBuilder serviceSettings = (ClientBuilder)apiSettings;
      return new Client(ctx, looper, false, settings, serviceSettings.extras, callbacks, listener);
   }
}
