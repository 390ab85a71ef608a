package app.reader;

final class FirstHandler extends ProtocolHandler {
    FirstHandler(ResourceDispatcher dispatcher, ConnectionPolicy policy) throws ClassNotFoundException {
        super("com.android.okhttp.HttpHandler");
    }

    @Override
    public String getProtocol() {
        return "http";
    }
}
