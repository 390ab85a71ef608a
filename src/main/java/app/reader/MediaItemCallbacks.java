/*
 * Adapts the framework MediaBrowser.ItemCallback to ResultCallback. Each loaded MediaItem is
 * flattened into a Parcel and errors are forwarded by item id.
 */
package app.reader;

import android.media.browse.MediaBrowser;
import android.os.Parcel;

public class MediaItemCallbacks {

    public interface ResultCallback {
        void onResult(Parcel parcel);

        void onError2(String itemId);
    }

    MediaItemCallbacks() {
    }

    public static Object wrap(ResultCallback callback) {
        return new ItemCallbackAdapter<>(callback);
    }

    static class ItemCallbackAdapter<T extends ResultCallback> extends MediaBrowser.ItemCallback {
        protected final T callback;

        public ItemCallbackAdapter(T callback) {
            this.callback = callback;
        }

        @Override
        public void onItemLoaded(MediaBrowser.MediaItem item) {
            if (item == null) {
                // A missing item is delivered as a null Parcel, not as an error.
                this.callback.onResult((Parcel) null);
                return;
            }
            Parcel parcel = Parcel.obtain();
            // The Parcel comes from the pool and is not recycled here. Its data position is left
            // after the written item, so the receiver must rewind it before reading.
            item.writeToParcel(parcel, 0);
            this.callback.onResult(parcel);
        }

        @Override
        public void onError(String itemId) {
            this.callback.onError2(itemId);
        }
    }
}
