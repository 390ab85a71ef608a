package app.reader;

public interface ActionListener {

    interface ActionCallback {
    }
}
