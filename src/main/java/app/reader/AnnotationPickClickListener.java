/*
 * Sends back the annotation the user tapped. The tapped view's tag holds two ids, which become
 * result extras before the picker activity closes.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class AnnotationPickClickListener implements View.OnClickListener {

	private AnnotationPickActivity activity;
	AnnotationPickClickListener(
			AnnotationPickActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		// The tag format is "nodeId,annoId". For example, "12,5" gives nodeId "12" and annoId "5",
		// and any text after a second comma is ignored.
		String[] values = ((String) view.getTag()).split(",");
		intent.putExtra("nodeId", values[0]);
		intent.putExtra("annoId", values[1]);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
