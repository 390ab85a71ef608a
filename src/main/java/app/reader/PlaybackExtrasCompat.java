/*
 * Reads the extras Bundle of a PlaybackState passed as a plain Object.
 */
package app.reader;

import android.media.session.PlaybackState;
import android.os.Bundle;

public class PlaybackExtrasCompat {
    PlaybackExtrasCompat() {
    }

    public static Bundle getExtras3(Object state) {
        return PlaybackState.class.cast(state).getExtras();
    }
}
