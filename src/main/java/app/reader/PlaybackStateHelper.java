/*
 * Static accessors that each read one field from a framework PlaybackState or
 * PlaybackState.CustomAction passed as a plain Object, so callers never name those types. Each
 * cast throws ClassCastException for any other type.
 */
package app.reader;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

public class PlaybackStateHelper {
    PlaybackStateHelper() {
    }

    public static int getState2(Object state) {
        return PlaybackState.class.cast(state).getState();
    }

    /**
     * This is the position at the last update time. The current position is that value plus speed
     * times the elapsed time; for example, 10000 ms at speed 1.0, updated 2000 ms ago, is 12000
     * ms.
     */
    public static long getPosition2(Object state) {
        return PlaybackState.class.cast(state).getPosition();
    }

    public static long getBufferedPosition2(Object state) {
        return PlaybackState.class.cast(state).getBufferedPosition();
    }

    public static float getPlaybackSpeed2(Object state) {
        return PlaybackState.class.cast(state).getPlaybackSpeed();
    }

    public static long getActions2(Object state) {
        return PlaybackState.class.cast(state).getActions();
    }

    public static CharSequence getErrorMessage2(Object state) {
        return PlaybackState.class.cast(state).getErrorMessage();
    }

    public static long getLastPositionUpdateTime2(Object state) {
        return PlaybackState.class.cast(state).getLastPositionUpdateTime();
    }

    /**
     * The raw list is returned as List<Object>; its elements are CustomAction objects that
     * CustomActionCompat can read.
     */
    public static List<Object> getCustomActions2(Object state) {
        return (List)PlaybackState.class.cast(state).getCustomActions();
    }

    public static long getActiveQueueItemId2(Object state) {
        return PlaybackState.class.cast(state).getActiveQueueItemId();
    }

    public static final class CustomActionCompat {
        CustomActionCompat() {
        }

        public static String getAction2(Object action) {
            return PlaybackState.CustomAction.class.cast(action).getAction();
        }

        public static CharSequence getName2(Object action) {
            return PlaybackState.CustomAction.class.cast(action).getName();
        }

        public static int getIcon2(Object action) {
            return PlaybackState.CustomAction.class.cast(action).getIcon();
        }

        public static Bundle getExtras2(Object action) {
            return PlaybackState.CustomAction.class.cast(action).getExtras();
        }
    }
}
