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

/**
 * Panel of actions for one book. The view getters return null where the lookup is wrapped in a
 * catch for Error.
 */
public class BookActionPanel extends BookListView
  implements View.OnTouchListener, TaskListener
{

  // extends BookListView

  @Override
  public final ProgressBar getProgressBar()
  {
    return (ProgressBar)findViewById(2131296724);
  }

  @Override
  public final TextView getTimeText()
  {
    return (TextView)findViewById(2131296709);
  }

  @Override
  public final LinearLayout getFooterPanel()
  {
    // If the lookup throws an Error, this returns null instead of propagating it, so callers must
    // handle null.
    try {
      return (LinearLayout)findViewById(2131296736);
    }
    catch (Error localError)
    {
    }
    return null;
  }

  @Override
  public final TextView getTitleText()
  {
    return (TextView)findViewById(2131296723);
  }

  @Override
  public final TextView getSubtitleText()
  {
    try {
      return (TextView)findViewById(2131296722);
    }
    catch (Error localError)
    {
    }
    return null;
  }

  @Override
  public final LinearLayout getHeaderPanel()
  {
    return (LinearLayout)findViewById(2131296721);
  }

  @Override
  public final TextView getPageText()
  {
    return (TextView)findViewById(2131296718);
  }

  @Override
  public final TextView getChapterText()
  {
    return (TextView)findViewById(2131296720);
  }

  @Override
  public final TextView getNoteText() {
    return (TextView)findViewById(2131296711);
  }

  @Override
  public final TextView getBookmarkText()
  {
    return (TextView)findViewById(2131296713);
  }

  @Override
  public final TextView getProgressText()
  {
    // Always returns null. Callers must not expect a view here.
    return null;
  }

  @Override
  public final TextView getPriceText()
  {
    try {
      return (TextView)findViewById(2131296737);
    }
    catch (Error localError)
    {
    }
    return null;
  }

  @Override
  public final TextView getNameText()
  {
    return (TextView)findViewById(2131296700);
  }

  @Override
  public final TextView getAuthorText()
  {
    return (TextView)findViewById(2131296710);
  }

  @Override
  public final ImageView getCoverImage()
  {
    return (ImageView)findViewById(2131296701);
  }

  @Override
  public final Button getDownloadHejButton()
  {
    return (Button)findViewById(2131296728);
  }

  @Override
  public final TextView getSizeText()
  {
    return (TextView)findViewById(2131296712);
  }

  @Override
  public final TextView getDateText()
  {
    return (TextView)findViewById(2131296714);
  }

  @Override
  public final Button getDownloadEpubButton()
  {
    return (Button)findViewById(2131296732);
  }

  @Override
  public final TextView getHintText()
  {
    return (TextView)findViewById(2131296717);
  }

  @Override
  public final TextView getDetailText()
  {
    return (TextView)findViewById(2131296726);
  }

  @Override
  public final LinearLayout getReturnBookPanel()
  {
    return (LinearLayout)findViewById(2131296739);
  }

  @Override
  public final LinearLayout getSpacerPanel()
  {
    return (LinearLayout)findViewById(2131296740);
  }

  @Override
  public final Button getReadHejButton()
  {
    return (Button)findViewById(2131296727);
  }

  @Override
  public final LinearLayout getDownloadPanel()
  {
    return (LinearLayout)findViewById(2131296738);
  }

  @Override
  public final TextView getRatingText()
  {
    return (TextView)findViewById(2131296716);
  }

  @Override
  public final Button getReadEpubButton()
  {
    return (Button)findViewById(2131296731);
  }

  @Override
  public final Button getReturnBookButton()
  {
    return (Button)findViewById(2131296699);
  }

  @Override
  public final TextView getStatusText()
  {
    return (TextView)findViewById(2131296729);
  }

  @Override
  public final TextView getCountText()
  {
    return (TextView)findViewById(2131296743);
  }

  @Override
  public final LinearLayout getButtonPanel()
  {
    return (LinearLayout)findViewById(2131296725);
  }

  @Override
  public final ImageView getThumbnailImage()
  {
    return (ImageView)findViewById(2131296703);
  }

  @Override
  public final TextView getDetailTextAlt()
  {
    return (TextView)findViewById(2131296730);
  }

  @Override
  public final ImageView getBadgeImage()
  {
    return (ImageView)findViewById(2131296704);
  }

  @Override
  public final Button getDeleteButton()
  {
    try {
      return (Button)findViewById(2131296735);
    } catch (Error localError) {
    }
    return null;
  }

  @Override
  public final ImageView getIconImage()
  {
    return (ImageView)findViewById(2131296705);
  }

  @Override
  public final ImageView getLogoImage()
  {
    return (ImageView)findViewById(2131296706);
  }

  @Override
  public final TextView getFooterText()
  {
    return (TextView)findViewById(2131296707);
  }

  @Override
  public final LinearLayout getMenuPanel()
  {
    try {
      return (LinearLayout)findViewById(2131296733);
    } catch (Error localError) {
    }
    return null;
  }

  @Override
  public void setBook(LibraryBook book)
  {
    super.setBook(book);

    // A null book only reaches the superclass, and no panel views are changed.
    if (book != null) {
      // prevDownloadState drives row 2131296446 and the play button. getDownloadState drives row
      // 2131296451 and the EPUB download button.
      LibraryBook.DownloadState downloadState = book.prevDownloadState;

      if (downloadState == LibraryBook.DownloadState.NOUSE)
      {
        // Visibility values follow View constants: 0 is VISIBLE and 8 is GONE. NOUSE hides the
        // whole row.
        findViewById(2131296446).setVisibility(8);
      }
      else
      {
        // The rotating counters do not change which views are shown.
        int j = rotatingCounterA + 125;
        rotatingCounterB = (j % 128);

        // The button shows for every state except COMPLETED.
        if (downloadState != LibraryBook.DownloadState.COMPLETED)
          getDownloadHejButton().setVisibility(0);
        else
          getDownloadHejButton().setVisibility(8);

        findViewById(2131296446).setVisibility(0);
      }

      LibraryBook.DownloadState local2 = book.getDownloadState();

      if (local2 == LibraryBook.DownloadState.NOUSE)
      {
        findViewById(2131296451).setVisibility(8);

        int k = rotatingCounterA + 51;
        rotatingCounterB = (k % 128);

        invalidate();
        // Returns early, so the download button keeps whatever visibility it had before.
        return;
      }

      int n = rotatingCounterB + 53;
      rotatingCounterA = (n % 128);

      // As above, the download button stays visible until its state is COMPLETED.
      if (local2 != LibraryBook.DownloadState.COMPLETED)
        ((Button)findViewById(2131296732)).setVisibility(0);
      else
        ((Button)findViewById(2131296732)).setVisibility(8);

      int m = rotatingCounterA + 83;
      rotatingCounterB = (m % 128);

      findViewById(2131296451).setVisibility(0);
      invalidate();
    }
  }

  @Override
  public void setDownloadEpubBtnDisable() {
    ((Button)findViewById(2131296732)).setEnabled(false);
    ((Button)findViewById(2131296732)).setBackgroundResource(R.drawable.hd_menu_download_btn_bg);
  }

  @Override
  public void setDownloadEpubBtnEnable() {
    Button local = (Button)findViewById(2131296732);
    local.setEnabled(true);
    ((Button)findViewById(2131296732)).setBackgroundResource(R.drawable.hd_menu_download_btn_bg);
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
    ((Button)findViewById(2131296731)).setEnabled(false);
    ((Button)findViewById(2131296731)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  @Override
  public void setReadEpubBtnEnable()
  {
    Button local = (Button)findViewById(2131296731);
    local.setEnabled(true);
    ((Button)findViewById(2131296731)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  @Override
  public void setReadHejBtnDisable()
  {
    ((Button)findViewById(2131296727)).setEnabled(false);
    ((Button)findViewById(2131296727)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  @Override
  public void setReadHejBtnEnable() {
    ((Button)findViewById(2131296727)).setEnabled(true);
    ((Button)findViewById(2131296727)).setBackgroundResource(R.drawable.hd_menu_read_btn_bg);
  }

  @Override
  public void setReturnBookBtnDisable() {
    // Uses the separate disabled drawable, unlike the other button toggles, which keep one
    // background for both states.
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
      // Updates are dropped while the panel is not VISIBLE (0), and when they are for a book other
      // than currentBook, matched by title.
      if (getVisibility() != 0)
        return;

      int n = rotatingCounterB + 63;
      rotatingCounterA = (n % 128);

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
    this.context = paramContext;
    // The panel listens to its own touches, see onTouch.
    setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent e)
  {
    // Returning true consumes every touch that reaches the panel itself, so it does not fall
    // through to views beneath it.
    return true;
  }



  // private

  private static int rotatingCounterA = 0;
  private static int rotatingCounterB = 1;
  private Context context;
}
