package app.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lists the legacy reader's notes and highlights under their chapter titles. A row's tag is
 * "chapter id,annotation id".
 */
public class AnnotationPickActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		String chapter = null;
		if (LegacyReaderActivity.annotations != null) {
			for (int i = 0; i < LegacyReaderActivity.annotations.size(); i++) {
				TruncatedText record = (TruncatedText) LegacyReaderActivity.annotations.get(i);
				if (!record.title.equals(chapter)) {
					chapter = record.title;
					TextView heading = new TextView(this);
					heading.setText(LegacyReaderActivity.titleByHref.get(chapter));
					heading.setTextSize(18);
					list.addView(heading);
				}
				TextView row = new TextView(this);
				row.setText(record.truncated ? record.shortText + "…" : record.shortText);
				row.setPadding(24, 16, 8, 16);
				row.setTag(record.title + "," + record.author);
				row.setOnClickListener(new AnnotationPickClickListener(this));
				list.addView(row);
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}
}
