/*
 * A JavaScript interface object that page scripts call to report back to a reader view. Each
 * @JavascriptInterface method forwards its arguments unchanged to a reader method, some under
 * other names, such as selectionChanged to receiveHighlightRange and returnHightLightRange to
 * selectionChanged. jsError, reportMsg, returnImageFromTouchViewPoint and returnMaxAreaWritingMode
 * accept calls and do nothing. Calls arrive on the WebView's JavaScript bridge thread, not the UI
 * thread, so reader methods that touch views must post their work, as PagenationView2 and
 * SearchView2 do.
 */
package app.reader;

import android.content.Context;
import android.webkit.JavascriptInterface;

public final class TextSelectionBridge
{
  private final String interfaceName = "TextSelection";
  private Context context;
  /**
   * May be null; each forwarding method checks it and drops the call when it is.
   */
  private EpubWebView reader;

  public TextSelectionBridge(Context context, EpubWebView readerView)
  {
    this.context = context;
    this.reader = readerView;
  }

  @JavascriptInterface
  public final void jsError(String message) {

  }

  @JavascriptInterface
  public final String getInterfaceName()
  {
    return this.interfaceName;
  }

  @JavascriptInterface
  public final void startSelectionMode()
  {
    if (this.reader != null)
      this.reader.startSelectionMode();
  }

  @JavascriptInterface
  public final void endSelectionMode()
  {
    if (this.reader != null)
      this.reader.endSelectionMode();
  }

  @JavascriptInterface
  public final void selectionChanged(String first, String second, String third, String fourth)
  {
    if (this.reader != null)
      this.reader.receiveHighlightRange(first, second, third, fourth);
  }

  @JavascriptInterface
  public final void setContentWidth(float width) {
    if (this.reader != null)
      this.reader.setContentWidth(width);
  }

  @JavascriptInterface
  public final void setScrollWidth(float width) {
    if (this.reader != null)
      this.reader.setScrollWidth(width);
  }

  @JavascriptInterface
  public final void setTotalPages(float first, float second, float third, float fourth) {
    if (this.reader != null)
      this.reader.setTotalPages(first, second, third, fourth);
  }

  @JavascriptInterface
  public final void reportMsg(String message) {

  }

  @JavascriptInterface
  public final void returnElementRectsByIdentifier(String rects) {
    if (this.reader != null)
      this.reader.receiveHighlightRects(rects);
  }

  @JavascriptInterface
  public final void returnSurplusRect(String rect)
  {
    // Drives PagenationView2's measurement walk and starts SearchView2's search.
    if (this.reader != null) this.reader.receiveSurplusRect(rect);
  }

  @JavascriptInterface
  public final void returnElementRectsByIdentifierForAll(String rects)
  {
    if (this.reader != null)
      this.reader.receiveAllElementRects(rects);
  }

  @JavascriptInterface
  public final void returnSearchAnnotationByRangyId(String annotation)
  {
    if (this.reader != null)
      this.reader.receiveJsResult(annotation);
  }

  @JavascriptInterface
  public final void returnImageFromTouchViewPoint(String image) {

  }

  @JavascriptInterface
  public final void returnMaxAreaWritingMode(String mode) {

  }

  @JavascriptInterface
  public final void returnWritingMode(boolean mode)
  {
    if (this.reader != null)
      this.reader.setVerticalMode(mode);
  }

  @JavascriptInterface
  public final void returnRandomRangeAtRect(String range)
  {
    if (this.reader != null)
      this.reader.receiveRandomRange(range);
  }

  @JavascriptInterface
  public final void returnMediaInfo(String info) {
    if (this.reader != null)
      this.reader.receiveMediaInfo(info);
  }

  @JavascriptInterface
  public final void returnSearchContentText(String text) {
    // Delivers the search text that SearchView2 stores in lastResult.
    if (this.reader != null)
      this.reader.receiveSearchContentText(text);
  }

  @JavascriptInterface
  public final void returnAllTextAtVisible(String text) {
    if (this.reader != null)
      this.reader.receiveAllTextAtVisible(text);
  }

  @JavascriptInterface
  public final void returnHightLightRange(String first, String second) {
    if (this.reader != null)
      this.reader.selectionChanged(first, second);
  }
}
