/*
 * Shows a scrollable table of contents with one row per entry, each row holding a + expand button
 * and a tappable title. The entries come from a static list picked by the activity extra: 0 reads
 * TocActivity.tocEntries, 1 reads LegacyReaderActivity.navPoints, and any other value or a null
 * list leaves the scroll view empty. A delayed thread later posts work for the scroll view, and an
 * analytics session runs from onCreate to onStop.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

public class NcxReaderActivity extends Activity {
	// Sets the "position" extra of each row's expand button to the row's current index
	static void updatePositions(LinearLayout layout) {
		// Every child counts toward i, so a row's position is its index among all children of
		// layout, not only among rows.
		for(int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if(child instanceof RelativeLayout) {
				((Intent)((RelativeLayout)child).findViewById(1).getTag()).putExtra("position", i);
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        FlurryAgent.onStartSession(this, getString(R.string.ncx_flurry_key));
		// The title feature has to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.epub_ncx_reader);
		// The caller must supply an Integer activity extra; without it this unboxing fails.
		int activityChoice = (Integer)getIntent().getExtras().get("activity");
		
		Button finishButton = (Button)findViewById(R.id.finishBtn);
		finishButton.setOnClickListener( new FinishOnClickListener(this) );
		
	  	ScrollView chapterScroll = (ScrollView)findViewById(R.id.chaptersLayout);
	  	if(activityChoice == 0 && TocActivity.tocEntries != null) { 
		    	chapterScroll.addView(buildChapterList(TocActivity.tocEntries));
	  	}
	  	else if(activityChoice == 1 && LegacyReaderActivity.navPoints != null) {
				chapterScroll.addView(buildChapterList(LegacyReaderActivity.navPoints));
	  	}
    	
        new ScrollDelayThread(this, chapterScroll).start();
    }

	/**
	 * Builds one RelativeLayout row per entry in list order. Each expand button is tagged with an
	 * Intent whose id stays the entry's index in tocEntries and whose position starts equal to it,
	 * for updatePositions to rewrite later.
	 */
	final LinearLayout buildChapterList(final ArrayList tocEntries) {
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		for(int i = 0; i < tocEntries.size(); i++) {
			final TocEntry currentEntry = (TocEntry)tocEntries.get(i);
			RelativeLayout menuLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			menuLayout.setLayoutParams(menuLayoutParams);
			final Button menuExpand = new Button(this);			
			Intent temp = new Intent();
			temp.putExtra("id", i);
			temp.putExtra("position", i);
			menuExpand.setText("+");
			menuExpand.setTextSize(20.0f);
			menuExpand.setTextColor(Color.WHITE);
			menuExpand.setTag(temp);
			// Id 1 is how updatePositions finds the button in a row, and the title's RIGHT_OF rule
			// depends on it; ids only need to be unique within a row.
			menuExpand.setId(1);
			// INVISIBLE rather than GONE keeps the button's space, so titles line up whether or
			// not the entry has children.
			menuExpand.setVisibility(View.INVISIBLE);
			// Color.alpha(0) is 0, which gives a fully transparent background.
			menuExpand.setBackgroundColor(Color.alpha(0));
			
			View.OnClickListener listener = new ExpandClickListener(this, menuExpand, tocEntries, mainLayout);
			menuExpand.setOnClickListener(listener);
			
			TextView menuButton = new TextView(this);
			menuButton.setTextSize(20.0f);
			menuButton.setId(2);
			menuButton.setText(currentEntry.id);
			// The title shows the entry's id, and the entry's href rides on the view that the
			// chapter click listener receives.
			menuButton.setTag(currentEntry.href);
			menuButton.setOnClickListener( new ChapterClickListener(this) );
			
			if(currentEntry.children != null && currentEntry.children.size() > 0) {
				menuExpand.setVisibility(View.VISIBLE);
			}
			
			RelativeLayout.LayoutParams expanderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			expanderParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			expanderParams.addRule(RelativeLayout.CENTER_VERTICAL);
			menuLayout.addView(menuExpand, expanderParams);
			
			RelativeLayout.LayoutParams menuButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			menuButtonParams.addRule(RelativeLayout.RIGHT_OF, menuExpand.getId());
			menuButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			menuLayout.addView(menuButton, menuButtonParams);
			
			mainLayout.addView(menuLayout);
		}
		
		return mainLayout;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics session opened in onCreate.
		FlurryAgent.onEndSession(this);
	}
}
