/*
 * Holds the codes that describe a reading session. The full constructor turns the app's citation
 * style and the book's format string into numeric codes and always sets version to "1".
 */
package app.reader;

import android.content.Context;

public final class ReadingSession {
  public String format;

  public String pageId;

  public String source;

  public String version;

  public String citationStyle;

  public String bookId;
  public String sessionId;
  private static Context appContext;

  public ReadingSession(String lmsBookId, String sessionId, String format, String pageId, String source) {
    super();
    this.version = "1";
    this.bookId = lmsBookId;
    this.sessionId = sessionId;
    this.pageId = pageId;
    this.source = source;
    // Any style other than these two leaves citationStyle null.
    if(AppConfig.citationStyle.equals("cite")) {
      this.citationStyle = "0";
    }
    else if(AppConfig.citationStyle.equals("cite-monthly")) {
      this.citationStyle = "1";
    }

    // EPUB maps to 4, formats containing "phej" map to 2, and anything else, null included, maps
    // to 1.
    if((format != null) && format.equals("application/epub+zip")) {
      this.format = "4";
    }
    else if((format != null) && (format.contains("phej"))) {
      this.format = "2";
    }
    else {
      this.format = "1";
    }
  }

  public ReadingSession() {
    super();

  }

  /**
   * Keeps the application context of the first non-null context; later calls change nothing.
   */
  public synchronized static void setAppContext(Context context) {
    if(ReadingSession.appContext == null && context != null) {
      ReadingSession.appContext = context.getApplicationContext();
    }
  }
}
