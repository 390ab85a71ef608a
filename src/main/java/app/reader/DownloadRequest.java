/*
 * Describes one download for listeners: the book, and optionally the resource kind and a path.
 * Neither constructor sets token.
 */
package app.reader;

public final class DownloadRequest {
    public String token;
    public LibraryBook book;
    public ResourceEntry.ResourceType kind;
    public String path;

    public DownloadRequest(LibraryBook libraryBook) {
        this.book = libraryBook;
    }

    public DownloadRequest(LibraryBook libraryBook, ResourceEntry.ResourceType resourceType, String path) {
        this.book = libraryBook;
        this.kind = resourceType;
        this.path = path;
    }
}
