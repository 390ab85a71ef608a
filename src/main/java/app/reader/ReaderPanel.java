/*
 * A LinearLayout that holds public references which other code fills in: the reader activity, the
 * book model, page counters, mark and highlight lists, adapters, buttons and the bookmark list.
 * Apart from its constructors, its only behaviour is storing a click listener and creating a
 * TabClickListener bound to this panel when the panel is built.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ReaderPanel extends LinearLayout
{

    /**
     * Constructors, setter methods, etc.
     */
    public ReaderPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ReaderPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReaderPanel(Context context)
    {
        super(context);
    }
    
    /**
     * The parent activity
     */
    public EpubReaderActivity reader;
    
    /**
     * The model object 
     */
    public PaginatedReaderView bookModel;
    /**
     * The current page
     */
    public int currentPage;
    /**
     * The total pages
     */
    public int totalPages;
    /**
     * Visible?
     */
    public boolean visible;

    /**
     * Touch handler bound to this panel
     */
    public TabClickListener touchHandler = new TabClickListener(this);

    public ArrayList marks;
    public ChapterAdapter toolbar;


	public LibraryBook navigator;
	public ArrayList highlights;

    
    /**
     * Set only through setClickListener; it stays null until that is called.
     */
    ReaderNavigator clickListener;

	MarkListAdapter markAdapter;

    public ImageView prevButton;

    public ImageView nextButton;

    public ImageView closeButton;

    public ListView markList;

    
    public void setClickListener(ReaderNavigator listener)
    {
        this.clickListener = listener;
		
    }

    
}
