/*
 * A layout view that plays one audio href at a time with MediaPlayer and shows play, seek, repeat
 * and hide controls. The constructor inflates the layout and wires each control to its own
 * listener class. togglePlayback creates the player on first use and starts a ProgressUpdater that
 * moves the seek bar every 300 ms. stopPlayback releases the player and hides the bar.
 * PlaybackCompletionListener uses repeatMode, mediaList, pageList and currentIndex to decide what
 * plays next. setAudioMediaList must be called before setMusicHref, because the href is looked up
 * in that list.
 */
package app.reader;

import android.view.View;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import tw.edu.ncl.reader.R;

public class MusicPlayerBar extends RelativeLayout {
    /**
     * Int constants for the three repeat modes. RepeatModeListener cycles through them in the
     * order 1, 2, 3, then back to 1.
     */
    static final class RepeatMode {
        public static final int PLAY_ONCE;
        public static final int REPEAT_ALL;
        public static final int REPEAT_ONE;

        static {
            PLAY_ONCE = 1;
            REPEAT_ALL = 2;
            REPEAT_ONE = 3;
        }

        protected RepeatMode() {
        }
    }

    /**
     * Converts the seek bar position to a time in the track but seeks only when the drag ends. For
     * example, a duration of 200000 ms with progress 50 of max 100 gives 100000 ms.
     */
    final class ProgressSeekListener implements
            SeekBar.OnSeekBarChangeListener {
        private int seekPosition;
        private MusicPlayerBar outer;

        @Override
        public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            // Without a player there is no duration, so seekPosition keeps its last value.
            if (outer.mediaPlayer != null)
                seekPosition = outer.mediaPlayer.getDuration() * progress / seekbar.getMax();
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekbar) {
            if (outer.mediaPlayer != null)
                outer.mediaPlayer.seekTo(seekPosition);
        }

        ProgressSeekListener() {
            super();
            outer = MusicPlayerBar.this;
        }
    }

    public MediaPlayer mediaPlayer;
    String musicHref;
    /**
     * mediaList and pageList are read with the same index when tracks advance, so pageList must
     * have an entry for every index of mediaList.
     */
    List<MediaResource> mediaList;
    List<Integer> pageList;
    int repeatMode;
    int currentIndex;
    BookActivity pagerActivity;
    SeekBar seekBar;
    ImageButton repeatButton;
    private RelativeLayout controlPanel;
    private ImageButton playButton;
    private Button openButton;
    ProgressUpdater progressUpdater;
    Handler handler;

    public MusicPlayerBar(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        mediaList = new ArrayList<MediaResource>();
        pageList = new ArrayList<Integer>();
        repeatMode = RepeatMode.PLAY_ONCE;
        currentIndex = 0;
        addView(LayoutInflater.from(context)
                .inflate(R.layout.music_player_bar, null));
        handler = new Handler();
        openButton = (Button) findViewById(R.id.music_player_control_show);
        openButton.setOnClickListener(new MusicBarShowListener(this));
        controlPanel = (RelativeLayout) findViewById(R.id.music_player_control);
        playButton = (ImageButton) findViewById(R.id.music_player_play);
        playButton.setOnClickListener(new MusicPlayToggleListener(this));
        ((ImageButton) findViewById(R.id.music_player_hide)).setOnClickListener(new MusicBarHideListener(this));
        seekBar = (SeekBar) findViewById(R.id.music_player_progress);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        repeatButton = (ImageButton) findViewById(R.id.music_player_repeat);
        repeatButton.setOnClickListener(new RepeatModeListener(this));
    }

    public void setAudioPageList(List<Integer> list) {
        pageList = list;
    }

    public void setAudioMediaList(List<MediaResource> list) {
        mediaList = list;
    }

    public void setPagerReaderActivity(BookActivity pagerreaderactivity) {
        pagerActivity = pagerreaderactivity;
    }

    /**
     * currentIndex moves to the first entry whose href matches. When none matches, it keeps its
     * previous value.
     */
    public void setMusicHref(String s) {
        musicHref = s;
        for (int i = 0; i < mediaList.size(); i++)
            if (mediaList.get(i).href.equals(s)) {
                currentIndex = i;
                break;
            }

    }

    public final void togglePlayback() {
        if (progressUpdater == null)
            progressUpdater = new ProgressUpdater(this);
        // Removing any pending callback first leaves at most one progress update queued, however
        // often the button is pressed.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 300L);
        // A player is created lazily and reused until stopPlayback releases it. Errors from
        // setDataSource and prepare are printed, the player is released and the toggle ends.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(musicHref);
                mediaPlayer.prepare();
            } catch (Exception exception) {
                exception.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                handler.removeCallbacks(progressUpdater);
                return;
            }
            // The completion listener is attached once per new player, and a player released by
            // stopPlayback gets a fresh one.
            mediaPlayer
                    .setOnCompletionListener(new PlaybackCompletionListener(this));
        }
        // The play button shows the action the next tap will take: pause while playing, play while
        // paused.
        if (mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.music_player_play_btn);
            mediaPlayer.pause();
        } else {
            playButton.setImageResource(R.drawable.music_player_pause_btn);
            mediaPlayer.start();
        }
    }

    /**
     * After this, the next togglePlayback builds a new player and a new ProgressUpdater.
     */
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (handler != null)
            handler.removeCallbacks(progressUpdater);
        progressUpdater = null;
        // Callers that keep playing make the bar visible again.
        setVisibility(View.GONE);
        // The progress is reset to 0 so a later track starts from an empty seek bar.
        if (seekBar != null)
            seekBar.setProgress(0);
    }
}
