/*
 * Shows one library book's details and action buttons in a bar, and refreshes the bar when
 * download progress arrives for that same book. setBook picks which panels and buttons are visible
 * from the book's previous and current download states, and the enable/disable methods switch
 * single buttons between enabled and disabled backgrounds. onTaskUpdate matches an event to the
 * shown book by title and posts a UiUpdateTask to the UI thread, which calls setBook again with
 * the event's book. The overridden getters hand out this bar's child views, returning null for
 * views the bar lacks and, in a few cases, a field whose name differs from the getter.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public class BookActionBar extends BookListView implements TaskListener {

    /**
     * Kept so onTaskUpdate can cast it to an Activity and post work to the UI thread.
     */
    private Context context;
    
    private TextView  nameText;
    private TextView  authorText;
    
    
    private TextView  sizeText;
    private TextView  dateText;
    private TextView  ratingText;
    private TextView  detailText;
	private TextView  pageText;
    private TextView  chapterText;
    private TextView  statusText;
    private TextView  countText;
    private TextView  labelText;
    private TextView  titleText;
    private TextView  progressText;
    private LinearLayout headerPanel;
    private Button downloadHejButton;
    private Button readHejButton;
    private Button downloadEpubButton;
    private Button readEpubButton;
    private LinearLayout returnBookPanel;
    private LinearLayout spacerPanel;
    private LinearLayout deletePanel;
    private LinearLayout menuPanel;
    private LinearLayout buttonPanel;

    
    /**
     * All child lookups happen once here, so any later change to the view tree is not picked up by
     * these fields.
     */
    public BookActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        
        // findViewById searches only this view's own hierarchy and yields null for an id not
        // present, which is why several button methods below guard against null.
        nameText   = (TextView) findViewById(R.id.nameText);
        authorText  = (TextView) findViewById(R.id.authorText);
        
        sizeText   = (TextView) findViewById(R.id.sizeText);
        dateText   = (TextView) findViewById(R.id.dateText);
        ratingText   = (TextView) findViewById(R.id.ratingText);
        detailText   = (TextView) findViewById(R.id.detailText);
        pageText   = (TextView) findViewById(R.id.pageText);
        chapterText = (TextView) findViewById(R.id.chapterText);
        statusText   = (TextView) findViewById(R.id.statusText);
        countText   = (TextView) findViewById(R.id.countText);
        labelText   = (TextView) findViewById(R.id.labelText);
        titleText = (TextView) findViewById(R.id.titleText);
        progressText   = (TextView) findViewById(R.id.progressText);
        headerPanel = (LinearLayout) findViewById(R.id.headerPanel);
        downloadHejButton = (Button) findViewById(R.id.downloadHejButton);
        readHejButton = (Button) findViewById(R.id.readHejButton);
        downloadEpubButton = (Button) findViewById(R.id.downloadEpubButton);
        readEpubButton = (Button) findViewById(R.id.readEpubButton);
        returnBookPanel = (LinearLayout) findViewById(R.id.returnBookPanel);
        spacerPanel = (LinearLayout) findViewById(R.id.spacerPanel);
        deletePanel = (LinearLayout) findViewById(R.id.deletePanel);
        menuPanel = (LinearLayout) findViewById(R.id.menuPanel);
        buttonPanel = (LinearLayout) findViewById(R.id.buttonPanel);
        // Swallows all touches on the bar itself so they do not reach views beneath it.
        setOnTouchListener(new ActionBarConsumeTouchListener(this));
    }

    @Override
    public void setBook(LibraryBook book) {
        super.setBook(book);

        // A null book leaves every panel and button exactly as it was.
        if (book != null) {
        	//1.顯示"下載狀態"
        	LibraryBook.DownloadState prevDownloadState = book.prevDownloadState;
        	
            // Driven by the previous download state: NOUSE hides the delete panel but leaves the
            // HEJ download button's visibility unchanged, COMPLETED hides that button and shows
            // delete, and any other state shows both.
            if (prevDownloadState == LibraryBook.DownloadState.NOUSE) {
       			deletePanel.setVisibility(View.GONE);
        	} else if (prevDownloadState == LibraryBook.DownloadState.COMPLETED) {
       			getDownloadHejButton().setVisibility(View.GONE);
       			deletePanel.setVisibility(View.VISIBLE);
       		} else {
       			getDownloadHejButton().setVisibility(View.VISIBLE);
       			deletePanel.setVisibility(View.VISIBLE);
       		}
        	//2.顯示"EPUB按鈕狀態"
        	LibraryBook.DownloadState downloadState = book.getDownloadState();
        	// Same three-way choice for the current state, applied to the EPUB controls: NOUSE
        	// hides the whole menu panel without touching the EPUB download button inside it.
        	if (downloadState == LibraryBook.DownloadState.NOUSE) {
        		menuPanel.setVisibility(View.GONE);
        	} else if (downloadState == LibraryBook.DownloadState.COMPLETED) {
    			downloadEpubButton.setVisibility(View.GONE);
    			menuPanel.setVisibility(View.VISIBLE);		
    		} else {
    			downloadEpubButton.setVisibility(View.VISIBLE);
    			menuPanel.setVisibility(View.VISIBLE);	
    		}
        	
            // Visibility changes can alter the bar's size, so a new layout pass is asked for.
            requestLayout();
            
        }
    }
    
    
    //設定Epub按鈕狀態
	@Override
	public void setDownloadEpubBtnDisable(){
		// Enabled state and background drawable are always changed together so the look matches
		// whether the button responds.
		downloadEpubButton.setEnabled(false);
		downloadEpubButton.setBackgroundResource(R.drawable.hd_menu_disable_btn);
	}
	@Override
	public void setDownloadEpubBtnEnable(){
		downloadEpubButton.setEnabled(true);
		downloadEpubButton.setBackgroundResource(R.drawable.hd_menu_enable_btn);
	}	
	
	@Override
	public void setReadEpubBtnDisable(){
		// Skipped silently when the read button was not found in the layout.
		if(readEpubButton !=null){
			readEpubButton.setEnabled(false);
			readEpubButton.setBackgroundResource(R.drawable.hd_menu_disable_btn);
		}	
	}
	@Override
	public void setReadEpubBtnEnable(){
		if(readEpubButton !=null){
			readEpubButton.setEnabled(true);
			readEpubButton.setBackgroundResource(R.drawable.hd_menu_enable_btn);
		}		
	}
	
	//設定Hej按鈕狀態
	@Override
	public void setReadHejBtnDisable(){
		if(readHejButton !=null){
			readHejButton.setEnabled(false);
			readHejButton.setBackgroundResource(R.drawable.hd_menu_disable_btn);
		}	
	}
	@Override
	public void setReadHejBtnEnable(){
		if(readHejButton !=null){
			readHejButton.setEnabled(true);
			readHejButton.setBackgroundResource(R.drawable.hd_menu_enable_btn);
		}		
	}
	
	@Override
	public void setDownloadHejBtnDisable(){
		getDownloadHejButton().setEnabled(false);
		getDownloadHejButton().setBackgroundResource(R.drawable.hd_menu_disable_btn);
	}
	
	@Override
	public void setDownloadHejBtnEnable(){
		// Same null guard as the read buttons; the button comes from getDownloadHejButton, which
		// returns the field directly.
		if(getDownloadHejButton() !=null){
			getDownloadHejButton().setEnabled(true);
			getDownloadHejButton().setBackgroundResource(R.drawable.hd_menu_enable_btn);
		}		
	}
	
	@Override
	public void setReturnBookBtnDisable(){
		// Only the panel's enabled flag changes; no background is swapped, unlike the buttons
		// above.
		if(getReturnBookPanel() !=null){
			getReturnBookPanel().setEnabled(false);
		}	
	}
	
	@Override
	public void setReturnBookBtnEnable(){
		if(getReturnBookPanel() !=null){
			getReturnBookPanel().setEnabled(true);
		}	
	}
	
    @Override
    public final void onTaskUpdate(final DownloadRequest event) {
        try {
    	    // With no book shown there is nothing to match against.
    	    if (book == null) {
                return;
            }

            // Matching is by title string, so two books with the same title would both refresh
            // each other's bars.
            if (event.book.title.equals(book.title) ) {
                ((Activity)context).runOnUiThread(new UiUpdateTask(this, event));
            }
        } catch (Exception e) {
            // Errors while forwarding an update are ignored.
        }
    }

    @Override
    public final ProgressBar getProgressBar() {
        // Null answers tell callers this bar has no such view.
        return null;
    }

    @Override
    public final TextView getTimeText() {
        return null;
    }

    @Override
    public final LinearLayout getFooterPanel() {
        return null;
    }

    @Override
    public final TextView getTitleText() {
        return titleText;
    }

    @Override
    public final TextView getSubtitleText() {
        return null;
    }

    @Override
    public final LinearLayout getHeaderPanel() {
        return headerPanel;
    }

    @Override
    public final TextView getPageText() {
        // The page slot is served by labelText, not by the pageText field.
        return labelText;
    }

    @Override
    public final TextView getChapterText() {
        return chapterText;
    }

    @Override
    public final TextView getNoteText() {
        return null;
    }

    @Override
    public final TextView getBookmarkText() {
        return null;
    }

    @Override
    public final TextView getProgressText() {
        return progressText;
    }

    @Override
    public final TextView getPriceText() {
        return null;
    }

    @Override
    public final TextView getNameText() {
        return nameText;
    }

    @Override
    public final TextView getAuthorText() {
        return authorText;
    }

    @Override
    public final ImageView getCoverImage() {
        return null;
    }

	    
    @Override
	public final Button getDownloadHejButton() {
		return downloadHejButton;
	}

    @Override
    public final TextView getSizeText() {
        return sizeText;
    }

    @Override
    public final TextView getDateText() {
        return dateText;
    }

    @Override
    public final Button getDownloadEpubButton() {
    	return downloadEpubButton;
    }

    @Override
    public final TextView getHintText() {
        return null;
    }

    @Override
    public final TextView getDetailText() {
        return detailText;
    }

	@Override
	public final LinearLayout getReturnBookPanel() {
		return returnBookPanel;
	}

	@Override
	public final LinearLayout getSpacerPanel() {
		return null;
	}

	@Override
	public final Button getReadHejButton() {
		return readHejButton;
	}
	
	@Override
	public final LinearLayout getDownloadPanel() {
		// The download panel slot is served by spacerPanel, while getSpacerPanel returns null.
		return spacerPanel;
	}
	
	@Override
    public final TextView getRatingText() {
        return ratingText;
    }
	
	@Override
	public final Button getReadEpubButton() {    	
    	return readEpubButton;
    }

	@Override
	public final Button getReturnBookButton() {
		return null;
	}
	
    @Override
    public final TextView getStatusText() {
        return statusText;
    }
    
    @Override
    public final TextView getCountText() {
        return countText;
    }
    
    @Override
    public final LinearLayout getButtonPanel() {
        return buttonPanel;
    }
    
    @Override
    public final ImageView getThumbnailImage() {
        return null;
    }
    
    @Override
    public final TextView getDetailTextAlt() {
        // The pageText field is exposed only through this alternate detail slot.
        return pageText;
    }
    
    @Override
    public final ImageView getBadgeImage() {
        return null;
    }
    
    @Override
    public final Button getDeleteButton() {
        return null;
    }

    @Override
    public final ImageView getIconImage() {
        return null;
    }
    
    @Override
    public final ImageView getLogoImage() {
        return null;
    }

    @Override
    public final TextView getFooterText() {
        return null;
    }
    
    @Override
    public final LinearLayout getMenuPanel() {
        // Returns null even though setBook shows and hides the menuPanel field internally.
        return null;
    }

}
