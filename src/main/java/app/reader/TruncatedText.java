/*
 * Keeps a title, author and level with a copy of the given text cut to at most 20 characters, plus
 * a flag telling whether it was cut.
 */
package app.reader;

public final class TruncatedText
{
    public boolean truncated;
    public String shortText;
    public String title;
    public String author;
    public int level;
    private final int maxLength = 20;
    
    public TruncatedText(final String title, final String author, final String str, final int level) {
        this.truncated = false;
        this.title = title;
        this.author = author;
        this.level = level;
        // A 25-char text keeps its first 20 chars and sets truncated; a text of exactly 20 is kept
        // whole. A null text throws.
        if (str.length() > this.maxLength) {
            this.shortText = str.substring(0, this.maxLength);
            this.truncated = true;
        }
        else {
            this.shortText = str;
        }
    }
}
