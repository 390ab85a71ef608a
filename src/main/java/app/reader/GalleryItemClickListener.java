/*
 * Gallery tap handler that makes the tapped position the slideshow's current page and shows that
 * page's decoded image in the slide view.
 */
package app.reader;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    private SlideshowActivity host;

    GalleryItemClickListener(SlideshowActivity host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The index is set even when there is no slide view, so later display starts from the
        // tapped page.
        host.currentIndex = position;
        if (host.slideView != null) {
            // Drops the view's hold on the old bitmap before the next page is decoded.
            host.slideView.setImageBitmap(null);
            host.slideView.setImageBitmap(host.decodePage(host.currentIndex));
        }
    }
}
