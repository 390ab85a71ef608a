/*
 * Callbacks used by parser states to report results to their handler and to switch the handler's
 * active state.
 */
package app.reader;

public interface TokenHandler {
    CharLineParser getState();

    void onCode(int i);

    void onText(String str);

    void onPair(String str, String str2);

    void setState(CharLineParser taskStep);

    CharLineParser getNextState();

    void onIndex(int i);

    String getText();
}
