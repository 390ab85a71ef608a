/*
 * A ListView that shows ReadingProgress entries through a LibrarySectionListAdapter; row taps go
 * to LibraryListItemClickListener, which reads the mode, selection and handler fields kept here.
 * setLibraryList hands the same list object to the adapter and stores the mode. setHandler must be
 * called before a tap on a non-empty list, since the listener sends a message through it.
 */
package app.reader;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

public class LibraryListView extends ListView {

  private Context              context;

  int                          firstSelected = 0;

  int                          secondSelected = 0;

  LibrarySectionListAdapter    adapter;

  /**
   * After setLibraryList this is the same instance as adapter.items, so the click listener's index
   * lookups into both refer to the same entry.
   */
  ArrayList<ReadingProgress> libraryList = new ArrayList<ReadingProgress>();

  Handler                      handler;

  int currentMode;

  public LibraryListView(Context c) {
    super(c);
    context = c;
    adapter = new LibrarySectionListAdapter(context);
    this.setAdapter(adapter);
    this.setOnItemClickListener(new LibraryListItemClickListener(this));
  }
  public LibraryListView(Context c, AttributeSet as) {
    super(c, as);
    context = c;
    // adapter is created here and in the single-argument constructor.
    adapter = new LibrarySectionListAdapter(context);
    this.setAdapter(adapter);
    adapter.updateLoginLibraries();
    adapter.notifyDataSetChanged();
    this.setOnItemClickListener(new LibraryListItemClickListener(this));
  }
  public final static class ListModes {
    /** Can't be instantiated. */
    private ListModes() { }
    public static final int LIBRARY_MODE = 1;
  }
  public void setLibraryList(ArrayList<ReadingProgress> libs, int mode) {
    this.libraryList = libs;
    adapter.items = libraryList;
    // The mode value doubles as the adapter's selectedPosition.
    adapter.selectedPosition = mode;
    adapter.updateLoginLibraries();
    adapter.notifyDataSetChanged();
    this.currentMode = mode;
  }
  public void setHandler(Handler uiHandler) {
    this.handler = uiHandler;
  }
}
