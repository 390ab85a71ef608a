// Stand-in for scribe-java's OAuth verifier (org.scribe.model.Verifier): the code the user was shown.
package app.reader;

public final class OAuthVerifier {
    final String value;

    public OAuthVerifier(String value) {
        this.value = value;
    }
}
