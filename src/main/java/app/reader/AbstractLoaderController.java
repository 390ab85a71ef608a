package app.reader;

public abstract class AbstractLoaderController {
}
