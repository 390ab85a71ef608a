package app.reader;

public final class LibraryModel {
    public boolean loaded;
}
