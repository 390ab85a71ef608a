/*
 * Static holder that builds two GoogleApiHelper instances when the class loads. The public API,
 * named SignIn.API, is built from SignInApiClient and one result store. An internal one with its
 * own factory and store is kept in no field. The two Scope objects are created and then discarded.
 */
package app.reader;

import com.google.android.gms.common.api.Scope;

public final class SignInApi {

    private static GoogleApiHelper.ResultStore<Client> clientCallbacks;
    private static GoogleApiHelper.ResultStore<Client> internalCallbacks;
    public static final GoogleApiHelper<SignInOptions> API;
    public static final SignInApiClient API_CLIENT;
    private static ServiceClientFactory internalClient;

    static
    {
        clientCallbacks = new GoogleApiHelper.ResultStore<>();
        internalCallbacks = new GoogleApiHelper.ResultStore<>();
        API_CLIENT = new SignInApiClient();
        internalClient = new ServiceClientFactory();
        new Scope("profile");
        new Scope("email");
        API = new GoogleApiHelper<>("SignIn.API", API_CLIENT, clientCallbacks);
        new GoogleApiHelper<>("SignIn.INTERNAL_API", internalClient, internalCallbacks);
    }
}
