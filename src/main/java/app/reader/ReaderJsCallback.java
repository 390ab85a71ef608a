/*
 * Declares the callbacks a reader view gets from its page scripts: selection mode, highlight
 * ranges and rects, content and scroll widths, page totals, writing mode, media info and text
 * results.
 */
package app.reader;

public abstract interface ReaderJsCallback
{
  public abstract void startSelectionMode();

  public abstract void endSelectionMode();

  public abstract void receiveHighlightRange(String first, String second, String third, String fourth);

  /**
   * Carries the measurement string that PagenationView2 turns into a page count and that
   * SearchView2 takes as its cue to run the search.
   */
  public abstract void receiveSurplusRect(String rect);

  public abstract void setContentWidth(float width);

  public abstract void setScrollWidth(float width);

  public abstract void setTotalPages(float first, float second, float third, float fourth);

  public abstract void receiveHighlightRects(String rects);

  public abstract void receiveAllElementRects(String rects);

  public abstract void receiveJsResult(String annotation);

  public abstract void setVerticalMode(boolean mode);

  public abstract void receiveRandomRange(String range);

  public abstract void receiveMediaInfo(String info);

  public abstract void receiveSearchContentText(String text);

  public abstract void receiveAllTextAtVisible(String text);

  public abstract void selectionChanged(String first, String second);
}
