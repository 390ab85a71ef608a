/*
 * Binds the reader's book action panel layout to the view accessors declared by BookListView and
 * shows or hides the hej and EPUB rows from a LibraryBook's two download states. Each accessor
 * looks its view up by id on every call. Download updates arrive through onTaskUpdate. It drops
 * any update while the panel is not visible or when the title differs from the current book.
 * Otherwise it posts a BookUpdateRunnable to the UI thread, which calls setBook again with the
 * updated book. The panel consumes its own touches, and the enable and disable methods flip a
 * view's enabled flag and reset its background.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public class BookActionPanel extends BookListView
  implements View.OnTouchListener, TaskListener
{

  // extends BookListView

  @Override
  public final ProgressBar getProgressBar()
  {
    // Looked up by id on each call rather than cached, so callers always get the view in the
    // current layout; an id absent from it yields null from findViewById.
    return (ProgressBar)findViewById(R.id.action_panel_progress);
  }

  @Override
  public final TextView getTimeText()
  {
    return (TextView)findViewById(R.id.action_panel_time_text);
  }

  @Override
  public final LinearLayout getFooterPanel()
  {
    // An Error thrown by the lookup or the cast is caught and turned into a null return, so
    // callers of this accessor must accept null as well as a missing view.
    try {
      return (LinearLayout)findViewById(R.id.action_panel_footer_layout);
    }
    catch (Error localError)
    {
    }
    return null;
  }

  @Override
  public final TextView getTitleText()
  {
    return (TextView)findViewById(R.id.action_panel_title_text);
  }

  @Override
  public final TextView getSubtitleText()
  {
    // Same Error-to-null fallback as the footer panel, so the subtitle view can come back null.
    try {
      return (TextView)findViewById(R.id.action_panel_subtitle_text);
    }
    catch (Error localError)
    {
    }
    return null;
  }

  @Override
  public final LinearLayout getHeaderPanel()
  {
    return (LinearLayout)findViewById(R.id.action_panel_header_layout);
  }

  @Override
  public final TextView getPageText()
  {
    return (TextView)findViewById(R.id.action_panel_page_text);
  }

  @Override
  public final TextView getChapterText()
  {
    return (TextView)findViewById(R.id.action_panel_chapter_text);
  }

  @Override
  public final TextView getNoteText() {
    return (TextView)findViewById(R.id.action_panel_note_text);
  }

  @Override
  public final TextView getBookmarkText()
  {
    return (TextView)findViewById(R.id.action_panel_bookmark_text);
  }

  @Override
  public final TextView getProgressText()
  {
    // Always returns null: this panel supplies no progress text view, so any caller of the base
    // accessor must skip it when null.
    return null;
  }

  @Override
  public final TextView getPriceText()
  {
    try {
      // Also falls back to null on an Error, like the subtitle and footer accessors.
      return (TextView)findViewById(R.id.action_panel_price_text);
    }
    catch (Error localError)
    {
    }
    return null;
  }

  @Override
  public final TextView getNameText()
  {
    return (TextView)findViewById(R.id.action_panel_name_text);
  }

  @Override
  public final TextView getAuthorText()
  {
    return (TextView)findViewById(R.id.action_panel_author_text);
  }

  @Override
  public final ImageView getCoverImage()
  {
    return (ImageView)findViewById(R.id.action_panel_cover_image);
  }

  @Override
  public final Button getDownloadHejButton()
  {
    return (Button)findViewById(R.id.action_panel_download_hej_button);
  }

  @Override
  public final TextView getSizeText()
  {
    return (TextView)findViewById(R.id.action_panel_size_text);
  }

  @Override
  public final TextView getDateText()
  {
    return (TextView)findViewById(R.id.action_panel_date_text);
  }

  @Override
  public final Button getDownloadEpubButton()
  {
    return (Button)findViewById(R.id.action_panel_download_epub_button);
  }

  @Override
  public final TextView getHintText()
  {
    return (TextView)findViewById(R.id.action_panel_hint_text);
  }

  @Override
  public final TextView getDetailText()
  {
    return (TextView)findViewById(R.id.action_panel_detail_text);
  }

  @Override
  public final LinearLayout getReturnBookPanel()
  {
    return (LinearLayout)findViewById(R.id.action_panel_return_book_layout);
  }

  @Override
  public final LinearLayout getSpacerPanel()
  {
    return (LinearLayout)findViewById(R.id.action_panel_spacer_layout);
  }

  @Override
  public final Button getReadHejButton()
  {
    return (Button)findViewById(R.id.action_panel_read_hej_button);
  }

  @Override
  public final LinearLayout getDownloadPanel()
  {
    return (LinearLayout)findViewById(R.id.action_panel_download_layout);
  }

  @Override
  public final TextView getRatingText()
  {
    return (TextView)findViewById(R.id.action_panel_rating_text);
  }

  @Override
  public final Button getReadEpubButton()
  {
    return (Button)findViewById(R.id.action_panel_read_epub_button);
  }

  @Override
  public final Button getReturnBookButton()
  {
    return (Button)findViewById(R.id.action_panel_return_book_button);
  }

  @Override
  public final TextView getStatusText()
  {
    return (TextView)findViewById(R.id.action_panel_status_text);
  }

  @Override
  public final TextView getCountText()
  {
    return (TextView)findViewById(R.id.action_panel_count_text);
  }

  @Override
  public final LinearLayout getButtonPanel()
  {
    return (LinearLayout)findViewById(R.id.action_panel_button_layout);
  }

  @Override
  public final ImageView getThumbnailImage()
  {
    return (ImageView)findViewById(R.id.action_panel_thumbnail_image);
  }

  @Override
  public final TextView getDetailTextAlt()
  {
    // Returns the page detail view, a different id from the one getDetailText looks up.
    return (TextView)findViewById(R.id.action_panel_page_detail_text);
  }

  @Override
  public final ImageView getBadgeImage()
  {
    return (ImageView)findViewById(R.id.action_panel_badge_image);
  }

  @Override
  public final Button getDeleteButton()
  {
    try {
      return (Button)findViewById(R.id.action_panel_delete_button);
    } catch (Error localError) {
    }
    return null;
  }

  @Override
  public final ImageView getIconImage()
  {
    return (ImageView)findViewById(R.id.action_panel_icon_image);
  }

  @Override
  public final ImageView getLogoImage()
  {
    return (ImageView)findViewById(R.id.action_panel_logo_image);
  }

  @Override
  public final TextView getFooterText()
  {
    return (TextView)findViewById(R.id.action_panel_footer_text);
  }

  @Override
  public final LinearLayout getMenuPanel()
  {
    try {
      return (LinearLayout)findViewById(R.id.action_panel_menu_layout);
    } catch (Error localError) {
    }
    return null;
  }

  @Override
  public void setBook(LibraryBook book)
  {
    // The base class is updated first whatever the book is, so a null book reaches only
    // super.setBook and leaves both rows exactly as they were.
    super.setBook(book);

    if (book != null) {
      // prevDownloadState drives row R.id.action_panel_hej_row and the play button. getDownloadState drives row
      // R.id.action_panel_epub_row and the EPUB download button.
      LibraryBook.DownloadState downloadState = book.prevDownloadState;

      // Example: prevDownloadState COMPLETED keeps the hej row visible but hides its download
      // button; every state other than NOUSE and COMPLETED shows both the row and the button.
      if (downloadState == LibraryBook.DownloadState.NOUSE)
      {
        // NOUSE hides the whole row.
        findViewById(R.id.action_panel_hej_row).setVisibility(View.GONE);
      }
      else
      {
        // The rotating counters do not change which views are shown.
        int j = rotatingCounterA + 125;
        rotatingCounterB = (j % 128);

        if (downloadState != LibraryBook.DownloadState.COMPLETED)
          getDownloadHejButton().setVisibility(View.VISIBLE);
        else
          getDownloadHejButton().setVisibility(View.GONE);

        findViewById(R.id.action_panel_hej_row).setVisibility(View.VISIBLE);
      }

      // The EPUB row follows the book's current download state, read through getDownloadState
      // rather than the prevDownloadState field used above.
      LibraryBook.DownloadState local2 = book.getDownloadState();

      // NOUSE redraws and returns early after hiding the row, so the EPUB download button keeps
      // whatever visibility an earlier call gave it.
      if (local2 == LibraryBook.DownloadState.NOUSE)
      {
        findViewById(R.id.action_panel_epub_row).setVisibility(View.GONE);

        int k = rotatingCounterA + 51;
        rotatingCounterB = (k % 128);

        invalidate();
        return;
      }

      int n = rotatingCounterB + 53;
      rotatingCounterA = (n % 128);

      // As with the hej row, only COMPLETED hides the download button, and the row itself is shown
      // in every state except NOUSE.
      if (local2 != LibraryBook.DownloadState.COMPLETED)
        ((Button)findViewById(R.id.action_panel_download_epub_button)).setVisibility(View.VISIBLE);
      else
        ((Button)findViewById(R.id.action_panel_download_epub_button)).setVisibility(View.GONE);

      int m = rotatingCounterA + 83;
      rotatingCounterB = (m % 128);

      findViewById(R.id.action_panel_epub_row).setVisibility(View.VISIBLE);
      // Redraw once both rows have their final visibility.
      invalidate();
    }
  }

  /**
   * Enable and disable give the button the same background resource, so only its enabled flag
   * differs between the two calls; the same holds for every download and read button below.
   */
  @Override
  public void setDownloadEpubBtnDisable() {
    ((Button)findViewById(R.id.action_panel_download_epub_button)).setEnabled(false);
    ((Button)findViewById(R.id.action_panel_download_epub_button)).setBackgroundResource(R.drawable.hd_menu_download_btn_bg);
  }

  @Override
  public void setDownloadEpubBtnEnable() {
    Button local = (Button)findViewById(R.id.action_panel_download_epub_button);
    local.setEnabled(true);
    ((Button)findViewById(R.id.action_panel_download_epub_button)).setBackgroundResource(R.drawable.hd_menu_download_btn_bg);
  }

  @Override
  public void setDownloadHejBtnDisable()
  {
    Button local = getDownloadHejButton();
    local.setEnabled(false);
    getDownloadHejButton().setBackgroundResource(R.drawable.hd_menu_download_btn_bg);
  }

  @Override
  public void setDownloadHejBtnEnable() {
    getDownloadHejButton().setEnabled(true);
    getDownloadHejButton().setBackgroundResource(R.drawable.hd_menu_download_btn_bg);
  }

  @Override
  public void setReadEpubBtnDisable()
  {
    ((Button)findViewById(R.id.action_panel_read_epub_button)).setEnabled(false);
    ((Button)findViewById(R.id.action_panel_read_epub_button)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  @Override
  public void setReadEpubBtnEnable()
  {
    Button local = (Button)findViewById(R.id.action_panel_read_epub_button);
    local.setEnabled(true);
    ((Button)findViewById(R.id.action_panel_read_epub_button)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  @Override
  public void setReadHejBtnDisable()
  {
    ((Button)findViewById(R.id.action_panel_read_hej_button)).setEnabled(false);
    ((Button)findViewById(R.id.action_panel_read_hej_button)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  @Override
  public void setReadHejBtnEnable() {
    ((Button)findViewById(R.id.action_panel_read_hej_button)).setEnabled(true);
    ((Button)findViewById(R.id.action_panel_read_hej_button)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  /**
   * Unlike the other disable methods, this disables the return-book layout rather than the button
   * from getReturnBookButton, and switches the layout to the disabled background.
   */
  @Override
  public void setReturnBookBtnDisable() {
    getReturnBookPanel().setEnabled(false);
    getReturnBookPanel().setBackgroundResource(R.drawable.hd_menu_disable_btn);
  }

  @Override
  public void setReturnBookBtnEnable()
  {
  }

  @Override
  public final void onTaskUpdate(DownloadRequest update)
  {
    try {
      // 0 is View.VISIBLE. Updates arriving while the panel is invisible or gone are dropped, not
      // queued, so the panel shows stale states until setBook is called again.
      if (getVisibility() != 0)
        return;

      int n = rotatingCounterB + 63;
      rotatingCounterA = (n % 128);

      // Only updates for the book on display are applied, matched by title. A null update book, a
      // null update title or a null current book throws here, and the catch below drops that
      // update.
      if (!update.book.title.equals(book.title))
        return;

      ((Activity)this.context).runOnUiThread(new BookUpdateRunnable(this, update));
    } catch (Exception e) {
      // exceptions during the update are ignored
    }
  }

  public BookActionPanel(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Kept so onTaskUpdate can cast it to Activity for runOnUiThread; if the context is not an
    // Activity, that cast throws and every update is silently discarded.
    this.context = paramContext;
    // The panel registers itself so that onTouch sees touches reaching the panel.
    setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent e)
  {
    // Returning true consumes every touch that reaches the panel itself, so touches not taken by a
    // child view stop here instead of passing to views behind the panel.
    return true;
  }



  // private

  private static int rotatingCounterA = 0;
  /**
   * Both counters are static, so all panels share them. Each write adds a positive constant to the
   * other counter modulo 128, which keeps both within 0 to 127.
   */
  private static int rotatingCounterB = 1;
  /**
   * Stored separately from the base class so onTaskUpdate can reach the hosting Activity.
   */
  private Context context;
}
