package app.reader;

final class SecondHandler extends ProtocolHandler {
    SecondHandler(ResourceDispatcher dispatcher, ConnectionPolicy policy) throws ClassNotFoundException {
        super("com.android.okhttp.HttpsHandler");
    }

    @Override
    public String getProtocol() {
        return "https";
    }
}
