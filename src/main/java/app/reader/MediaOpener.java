/*
 * Opens a book's media resource in a viewer activity chosen by its MIME type, logging an analytics
 * event before starting it. Disabled items only show a toast, and URL items open through a view
 * intent instead of a viewer. The mode field swaps in search-area event names for audio, video and
 * HSD items.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import tw.edu.ncl.reader.R;

public final class MediaOpener
{
	// Activity used to show messages and start the viewers
	private Activity activity;
	private MediaResource item;
	private LibraryBook book;
	private Intent intent;
	
	/**
	 * A value of 2 selects the search-area event names; any other value, including the default 1,
	 * selects the media event names.
	 */
	public int mode = 1;
	
	public MediaOpener(Activity activity, LibraryBook book, MediaResource item)
	{
		this.activity = activity;
		this.item = item;
		this.book = book;
	}
	
	public final void open()
	{
		// plugin item which information are not ready
		if(item.enabled == false)
		{
			Toast.makeText( activity.getApplicationContext(),
					activity.getString(R.string.eBookMediaPlugin),
					Toast.LENGTH_SHORT).show();
			return;
		}

		intent = null;
		// Matching is by substring and in branch order, so "audio/mpeg" reaches the audio branch,
		// and a type containing both "image" and "audio" opens the image viewer.
		String name = item.mimeType;
		String action = "";
		// plugin dealing image file
		if(name.indexOf("image") >= 0)
		{
			intent = new Intent(activity, ImageViewerActivity.class);
			action = LogActionNames.mediaImage;
		}
		// plugin dealing audio file
		else if(name.indexOf("audio") >= 0)
		{
			intent = new Intent(activity, AudioPlayerActivity.class);
			action = mode == 2 ? LogActionNames.searchAreaMulti : LogActionNames.mediaMulti;
		}
		// plugin dealing video file
		else if(name.indexOf("video") >= 0)
		{
			intent = new Intent(activity, VideoPlayerActivity.class);
			action = mode == 2 ? LogActionNames.searchAreaVertical : LogActionNames.mediaVertical;
		}
		// plugin dealing HSD file
		else if(name.indexOf("hsd") >= 0)
		{
			intent = new Intent(activity, SlideshowActivity.class);
			action = mode == 2 ? LogActionNames.searchAreaSingle : LogActionNames.mediaSingle;
		}
		// plugin dealing text file
		else if(name.indexOf("text") >= 0)
		{
			intent = new Intent(activity, TextPlayerActivity.class);
			action = LogActionNames.mediaText;
		}
		// plugin dealing URL
		else if(name.indexOf("url") >= 0)
		{
			String url = item.href;

			if(url.startsWith("http://") == false && url.startsWith("https://") == false)
				url = "http://" + url;

			Map<String, String> descKvs = new HashMap<String, String>();
			descKvs.put(LogActionNames.description, url);
			FlurryAgent.logEvent(LogActionNames.searchAreaUnderline, descKvs);
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
			
			return;
		}
		
		// Reached with a null intent when the type matches none of the branches; nothing is then
		// logged or started.
		if(intent == null)
			return;
		
		Map<String, String> descKvs = new HashMap<String, String>();
		descKvs.put(LogActionNames.description, item.id);
		FlurryAgent.logEvent(action, descKvs);

		// The viewer receives the href under the "media" key and the book under "BOOK"; the event
		// above is logged with the item id before the activity starts.
		intent.putExtra("media", item.href);
		
		intent.putExtra("BOOK", book);

		activity.startActivity(intent);
	}
}
