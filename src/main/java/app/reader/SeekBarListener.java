/*
 * Drives the page seek bar. While the user drags, it shows the bottom bar with the current chapter
 * title and "page / max" text, and on release it hides the bar and jumps to the chosen page. The
 * TOC drawer's chapter adapter is built on the first drag and reused after that.
 */
package app.reader;

import android.view.View;
import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private EpubReaderActivity host;
	
    SeekBarListener(EpubReaderActivity a) {
    	host = a;
    }
    
	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser) {
			ReaderPanel navDrawer = EpubReaderActivity.getTocDrawer(host);
			if(navDrawer.toolbar == null) {
				navDrawer.toolbar = new ChapterAdapter(navDrawer.reader, navDrawer.marks, navDrawer.reader.flowPageView.pageCounts, navDrawer.highlights, navDrawer.navigator.details.spineIds);
			}
			ChapterAdapter adapter = navDrawer.toolbar;
			String result = null;
			// With no chapter list, the title text is set to null.
			if (adapter.chapters != null) {
				// title of the last chapter starting at or before the selected position
				int current = adapter.chapters.size(), tmp = 0;
				while(tmp < current) {
					if(adapter.chapters.get(tmp).level > progress) {
						break;
					}
					tmp++;
				}
				// With start pages 1, 11 and 21, progress 11 and 15 stop at index 2 and step back
				// to 1; progress 0 stays at 0.
				if (tmp != 0) {
					tmp--;
				}
				result = adapter.chapters.get(tmp).title;
			}
			host.bottomBar.setVisibility(View.VISIBLE);
			host.progressText.setText(result);
			// For example, progress 15 on a bar whose max is 200 shows "15 / 200".
			host.pageNumberText.setText(String.valueOf(progress) + " / "+String.valueOf(bar.getMax()));
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		host.bottomBar.setVisibility(View.GONE);
		EpubReaderActivity.startPageJump(host, bar.getProgress());
	}
}
