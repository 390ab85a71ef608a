package app.reader;

public abstract class DocumentBase {
}
