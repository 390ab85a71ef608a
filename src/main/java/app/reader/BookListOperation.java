package app.reader;

public interface BookListOperation {
    boolean isBusy();
}
