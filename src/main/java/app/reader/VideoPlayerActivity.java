/*
 * Plays one video full-screen. onCreate reads the media path and book from the intent extras, sets
 * up the VideoView with completion and error listeners and a MediaController, and starts playback.
 * The back key or completion stops playback, clears videoView and mediaPath, and finishes the
 * activity. An analytics session opens in onCreate and ends in onStop.
 */
package app.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;

import tw.edu.ncl.reader.R;

public class VideoPlayerActivity extends Activity {
    private LibraryBook book;
    private MediaController mediaController;
    /**
     * Package-visible and nullable so that the completion listener and back handling can stop it
     * and set it to null; later callbacks check for null first.
     */
    VideoView videoView;
    boolean completed = false;
    String mediaPath;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //start flurry
        FlurryAgent.onStartSession(this, getString(R.string.ep_flurry_key));

        // Both window settings must come before setContentView, because the platform rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player);

        // The intent must carry extras; a missing bundle throws NullPointerException.
        final Bundle bundle = this.getIntent().getExtras();
        mediaPath = (String) bundle.get("media");
        book = (LibraryBook) bundle.get("BOOK");

        videoView = (VideoView) findViewById(R.id.videoView1);

        videoView.setVideoPath(mediaPath);
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));

        //video控制
        try {
            mediaController = new MediaController(this);
            mediaController.show();

            // set our MediaController
            videoView.setMediaController(mediaController);

            // set requested video
            videoView.requestFocus();
            videoView.start();
        } catch (final Exception ex) {
            ex.getMessage();
        } catch (final Error ex) {
            ex.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoView is null after completion or a back press, so the pause is skipped then.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first press counts; repeat events from a held key fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
            }
            mediaPath = null;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
