package app.reader;

public interface TokenHandler {
    TaskStep getState();

    void onCode(int i);

    void onText(String str);

    void onPair(String str, String str2);

    void setState(TaskStep taskStep);

    TaskStep getNextState();

    void onIndex(int i);

    String getText();
}
