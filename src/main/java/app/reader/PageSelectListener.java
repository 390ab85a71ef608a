/*
 * Turns a tap on a thumbnail into an activity result carrying the tapped page, after logging the
 * tap with the page number.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class PageSelectListener implements AdapterView.OnItemClickListener {
	private ThumbPreviewActivity activity;
	
	PageSelectListener(ThumbPreviewActivity context) {
		this.activity = context;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items whose view has no tag are ignored; the tag's string form is both the logged page
		// number and the page extra returned with RESULT_OK.
		if (view.getTag() != null) {
			Intent intent;
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put(LogActionNames.pageNo, view.getTag().toString());
			FlurryAgent.logEvent(LogActionNames.clickThumb, eventParams);
			intent = new Intent(activity, BookActivity.class);
			intent.putExtra("page", view.getTag().toString());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
