// Stand-in for the legacy Facebook Android SDK sample's BaseDialogListener: a dialog listener whose
// error and cancel outcomes are dropped.
package app.reader;

public abstract class FacebookCallback implements FacebookClient.AuthCallback {
    @Override
    public void onFacebookError(FacebookException error) {
    }

    @Override
    public void onError(FacebookError error) {
    }

    @Override
    public void onCancel() {
    }
}
