package app.reader;

final class LoaderController extends AbstractLoaderController {
    boolean started;
    boolean retaining;

    void start() {
        started = true;
    }

    void stop() {
        started = false;
    }

    void retain() {
        retaining = true;
        started = false;
    }

    void destroy() {
        started = false;
        retaining = false;
    }
}
