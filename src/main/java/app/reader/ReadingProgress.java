/*
 * A reading position for a book: a location string, empty by default, and a percentage.
 */
package app.reader;

public final class ReadingProgress {
    public EpubBook book;
    public String location = "";
    public double percent;

    public ReadingProgress() {
    }

    public ReadingProgress(String location) {
        this.location = location;
    }
}
