/*
 * Shows a book's pages as a thumbnail grid under a toolbar of five buttons. onCreate reads the
 * book, the starting page and an EpubBook from the intent extras, builds two adapters over
 * PdfPageRenderer instances and adds the grid to the layout. It then presses the first button so
 * the first listener sets up the starting view. The grid listens to the DownloadManager singleton
 * until onDestroy, and a Flurry session runs from onCreate to onStop.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.edu.ncl.reader.R;

public class ThumbPreviewActivity extends Activity {
  ArrayList items;
  private int pageNumber;
  Button firstButton;
  Button secondButton;
  Button thirdButton;
  Button fourthButton;
  Button fifthButton;
  LibraryBook book;
  private EpubBook library;
  PageThumbPreviewAdapter thumbAdapter;
  ThumbPreviewAdapter secondaryAdapter;
  ThumbPreviewGrid thumbGrid;

  // Title of the last chapter whose page index does not exceed the given one.
  static String chapterTitleForPage(ThumbPreviewActivity activity, int pageIndex) {
    // Stays empty when there is no table of contents or when the first chapter already lies past
    // pageIndex.
    String title = "";
    if (BookActivity.tocEntries != null) {
      for (int i = 0; i < BookActivity.tocEntries.size(); i++) {
        TocEntry chapter = BookActivity.tocEntries.get(i);
        // The scan stops at the first chapter whose href sits past pageIndex in relatedIds, so the
        // title kept is the previous chapter's. For example, chapters at indices 0, 5 and 9 with
        // pageIndex 6 give the second title. An href missing from relatedIds gives -1 and never
        // stops the scan.
        if (activity.book.relatedIds.indexOf(chapter.href) > pageIndex) {
          return title;
        }
        title = chapter.title;
      }
    }
    return title;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.thumb_preview_activity);
    FlurryAgent.onStartSession(this, getString(R.string.flurry_appkey));
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    this.book = (LibraryBook)this.getIntent().getExtras().get("book");
    // Unboxing needs a non-null Integer "page" extra, which onKeyDown later returns as a string.
    this.pageNumber = (Integer)this.getIntent().getExtras().get("page");
    this.library = (EpubBook)this.getIntent().getExtras().get("LIBRARY");
    LinearLayout l = (LinearLayout) findViewById(R.id.thumb_layout);
    this.thumbAdapter = new PageThumbPreviewAdapter(this, this.book, dm.scaledDensity, new PdfPageRenderer(this.book, library));
    this.secondaryAdapter = new ThumbPreviewAdapter(this, this.book, dm.scaledDensity, new PdfPageRenderer(this.book, library));
    this.thumbGrid = new ThumbPreviewGrid(this, book);
    // The grid and the adapter share one column count, parsed from a string resource that must
    // hold an integer.
    this.thumbGrid.setNumColumns(Integer.valueOf(getString(R.string.thumbnail_column_count)));
    this.thumbAdapter.columns = Integer.valueOf(getString(R.string.thumbnail_column_count));
    int gridPadding = (int) getResources().getDimension(R.dimen.gridview_thumbnail_padding);
    this.thumbGrid.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
    l.addView(thumbGrid);
    this.thumbGrid.setOnItemClickListener(new PageSelectListener(this));
    // Shrinks every margin and fixed size under rr by scaledDensity before layout is requested
    // again.
    scaleLayoutParams(findViewById(R.id.rr), dm.scaledDensity);
    findViewById(R.id.rr).requestLayout();
    this.firstButton = (Button) this.findViewById(R.id.btnViewContent);
    this.secondButton = (Button) this.findViewById(R.id.btnViewByTwo);
    this.thirdButton = (Button) this.findViewById(R.id.btnViewBook);
    this.fourthButton = (Button) this.findViewById(R.id.btnViewAssessment);
    this.fifthButton = (Button) this.findViewById(R.id.btnShare);
    // Resets four buttons to the plain style, then highlights the first one.
    updateButtonBackgrounds();
    this.firstButton.setBackgroundResource(R.drawable.reader_toolbar_btn_on_press);
    firstButton.setOnClickListener(new AllThumbsClickListener(this));
    secondButton.setOnClickListener(new TwoColumnThumbsClickListener(this));

    thirdButton.setOnClickListener(new AnnotatedThumbsClickListener(this));
    fourthButton.setOnClickListener(new GroupedThumbsClickListener(this));
    fifthButton.setOnClickListener(new NoteShareClickListener(this));

    // A resource value of "0" hides the matching toolbar button.
    if(getString(R.string.show_button_assessment).equals("0")) {
    	this.findViewById(R.id.btnViewAssessment).setVisibility(View.GONE);
    }
    if(getString(R.string.show_button_view_book).equals("0")) {
    	this.findViewById(R.id.btnViewBook).setVisibility(View.GONE);
    }
    
    // Runs the first button's listener so the starting state matches a user tap.
    firstButton.performClick();
    
    DownloadManager.getInstance().addListener(thumbGrid);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the registration made at the end of onCreate.
    DownloadManager.getInstance().removeListener(thumbGrid);
  }

  /**
   * Children are scaled before their parent. Each view must have MarginLayoutParams or the cast
   * fails. The compound division truncates, so a 25 px margin at scale 2.0 becomes 12.
   */
  private void scaleLayoutParams(View view, float scale) {
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        scaleLayoutParams(((ViewGroup) view).getChildAt(i), scale);
      }
    }

    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    layoutParams.leftMargin /= scale;
    layoutParams.topMargin /= scale;
    layoutParams.rightMargin /= scale;
    layoutParams.bottomMargin /= scale;

    // MATCH_PARENT and WRAP_CONTENT are negative markers, not sizes, so they are left as they are.
    if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
      layoutParams.width /= scale;
    }

    if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
      layoutParams.height /= scale;
    }
  }

  /**
   * The share button is never restyled here.
   */
  final void updateButtonBackgrounds() {
    firstButton.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
    secondButton.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
    thirdButton.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
    fourthButton.setBackgroundResource(R.drawable.reader_toolbar_btn_style);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back sets an OK result holding the starting page for BookActivity, then still passes the key
    // on to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Map<String, String> map = new HashMap<String, String>();
      map.put(LogActionNames.mode, "system");
      FlurryAgent.logEvent(LogActionNames.thumbsBack, map);

      Intent intent = new Intent(ThumbPreviewActivity.this, BookActivity.class);
      intent.putExtra("page", String.valueOf(pageNumber));
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  /**
   * Finishes without setting a result, unlike the back key.
   */
  public void onBackBtnClick(View v) {
    finish();
  }
}
