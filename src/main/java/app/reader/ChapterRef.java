package app.reader;

public final class ChapterRef {
    public int index;
    public BitmapCache chapter;

    public ChapterRef(BitmapCache chapter) {
        this.chapter = chapter;
        this.index = 0;
    }
}
