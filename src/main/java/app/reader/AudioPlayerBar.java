/*
 * A popup bar that plays a book's media overlay audio clips, one spine item at a time.
 * loadMediaList fills mediaList from a parsed overlay file, and PlayClickListener starts playMedia
 * at mediaIndex. ProgressTask is posted on progressHandler for each clip's length; it steps
 * mediaIndex forward and calls advanceChapter when the list ends. The helper listeners read and
 * write the package-private fields directly, so clipBeginMs, clipEndMs, mediaPlayer,
 * playbackStarted and mediaIndex are shared state. stopPlayback resets all of it and restores the
 * play button.
 */
package app.reader;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import epub.secondVersion.domain.EpubMedia;

import java.util.ArrayList;
import java.util.HashMap;

import tw.edu.ncl.reader.R;

public final class AudioPlayerBar extends PopupWindow {
  /**
   * Index into book.details.spineIds of the spine item whose clips are loaded; advanceChapter
   * increments it.
   */
  public int spineIndex;
  MediaPlayer mediaPlayer;
  public boolean playbackStarted = false;
  /**
   * EpubMedia clips of the current spine item as parsed by MediaListParser; mediaIndex points into
   * it.
   */
  public ArrayList mediaList;
  /**
   * Clip bounds in milliseconds; their difference is the delay after which ProgressTask moves on
   * to the next clip.
   */
  int clipBeginMs;
  int clipEndMs;
  EpubReaderActivity host;
  ProgressTask progressTask;
  Handler progressHandler;
  public int mediaIndex = 0;
  /**
   * Posts the delayed AutoPlayTask. stopPlayback cancels only progressTask, so a pending auto-play
   * still fires.
   */
  private Handler h;
  private View playerView;
  ImageView stopButton;
  ImageView button;
  private SeekBar volumeBar;
  /**
   * Maps a spine id to the overlay name that advanceChapter hands to loadMediaList.
   */
  private HashMap map;
  private String base;
  private LibraryBook book;
  private String currentSrc;
  private boolean ready = false;

  public AudioPlayerBar(final EpubReaderActivity h, LibraryBook b, HashMap m, String mb) {
    super(h);
    playerView = View.inflate(h, R.layout.epub_music_player_bar, null);
    setContentView(playerView);
    host = (EpubReaderActivity) h;
    this.h = new Handler();
    book = b;
    map = m;
    base = mb;
    stopButton = (ImageView) playerView.findViewById(R.id.stop_btn);
    button = (ImageView) playerView.findViewById(R.id.play_btn);
    volumeBar = (SeekBar) playerView.findViewById(R.id.sb_volumn);
    final AudioManager audioManager = (AudioManager) h
        .getSystemService(Context.AUDIO_SERVICE);
    // Each bar step is passed unchanged to VolumeChangeListener as a volume index, and the range
    // is fixed at 0..15.
    volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    volumeBar.setMax(15);

    volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, h));

    button.setOnClickListener(new PlayClickListener(this));

    stopButton.setOnClickListener(new StopClickListener(this));
    progressTask = new ProgressTask(this);
    progressHandler = new Handler();
  }

  /**
   * At the last spine item nothing happens. Otherwise the next item's clip list is loaded, and
   * once it has loaded, after 1500 ms a play tap is simulated.
   */
  final void advanceChapter() {
    // With 5 spine ids and spineIndex 3, 5 > 4, so it moves to 4; at spineIndex 4 the test fails.
    if (book.details.spineIds.size() > spineIndex + 1) {
      spineIndex++;
      // Kept to tell whether loadMediaList replaced the list. That method returns without parsing
      // while playbackStarted is true, and it keeps the old reference when parsing throws.
      ArrayList previous = mediaList;
      loadMediaList((String) map.get(book.details.spineIds.get(spineIndex)));
      // Auto-play is scheduled when a new list was parsed or playback is still marked as started.
      // A failed parse with playback stopped schedules nothing.
      if (mediaList != previous || playbackStarted)
        h.postDelayed(new AutoPlayTask(this), 1500);
    }
  }

  /**
   * Parses the overlay at base + smil only while playback is not started. On any exception
   * mediaList keeps its earlier value.
   */
  public final void loadMediaList(String smil) {
    if (!playbackStarted)
      try {
        mediaList = MediaListParser.parseMediaOverlay(base + smil);
      } catch (Exception e) {
        new StringBuilder().append(e.getMessage());
      }
  }

  public final void playMedia(EpubMedia current) {
    String s = null;
    if ((current != null) && (current.getSrc() != null)) {
      // Every ".." is removed before joining, so src "../audio/a.mp3" gives base + "/audio/a.mp3".
      s = base + current.getSrc().replace("..", "");
    }
    // Same file as the open player: the player is reused and only the clip bounds, the highlight
    // and the end-of-clip timer are updated, so consecutive clips from one file do not reopen it.
    if ((currentSrc != null) && (currentSrc.equals(s))) {
      clipBeginMs = current.getClipBeginWithMs();
      clipEndMs = current.getClipEndWithMs();
      host.highlightMediaId(current.getTextSrc());
      if (!mediaPlayer.isPlaying())
        mediaPlayer.start();
      // The pending timer is removed first so only one ProgressTask is queued. The new one fires
      // after the clip length, e.g. 12000 - 9500 = 2500 ms.
      progressHandler.removeCallbacks(progressTask);
      progressHandler.postDelayed(progressTask, clipEndMs - clipBeginMs);
      host.updateSoundIcon();
    } else {
      if(mediaPlayer!=null) {
        // A different file, so the old player is released first. stopPlayback also sets mediaIndex
        // to 0 and playbackStarted to false.
        stopPlayback();
      }
      if(mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
        try {
          currentSrc = s;
          mediaPlayer.setDataSource(currentSrc);
          clipBeginMs = current.getClipBeginWithMs();
          clipEndMs = current.getClipEndWithMs();
          // prepare() blocks until the source is ready. On failure the player is released and
          // stopPlayback resets the bar, leaving mediaPlayer null.
          mediaPlayer.prepare();
        } catch (Exception e) {
          e.printStackTrace();
          mediaPlayer.release();
          mediaPlayer = null;
          stopPlayback();
          return;
        }
        // Seeking to clipBeginMs, starting and highlighting for a newly opened file are left to
        // MediaPreparedListener.
        mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this, current));
      }
    }


  }

  /**
   * Can be called repeatedly. Clearing currentSrc makes the next playMedia open its file anew, and
   * the highlights are refreshed so the spoken clip no longer shows as marked.
   */
  public final void stopPlayback() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if (progressHandler != null) {
      progressHandler.removeCallbacks(progressTask);
    }
    clipBeginMs = 0;
    clipEndMs = 0;
    EpubReaderActivity activity = host;
    // The first page view is refreshed only in two-page mode; the second page view is refreshed
    // always.
    if (activity.doublePage) {
          activity.firstPageView.refreshHighlights();
        }
    activity.secondPageView.refreshHighlights();
    currentSrc = null;

    playbackStarted = false;
    mediaIndex = 0;
    button.setVisibility(View.VISIBLE);
    stopButton.setVisibility(View.GONE);
    host.updateSoundIcon();
  }

}
