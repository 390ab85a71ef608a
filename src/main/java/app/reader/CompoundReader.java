package app.reader;

public abstract class CompoundReader {
    public interface Status {
    }
}
