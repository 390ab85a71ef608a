package app.reader;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

import tw.edu.ncl.reader.R;

public class AudioPlayerActivity extends Activity implements MediaController.MediaPlayerControl {
	MediaPlayer player;
	private MediaController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));

		String media = (String) getIntent().getExtras().get("media");
		player = new MediaPlayer();
		try {
			player.setDataSource(media);
			player.prepare();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), R.string.media_play_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		controller = new MediaController(this);
		controller.setMediaPlayer(this);
		controller.setAnchorView(getWindow().getDecorView());
		player.start();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (controller != null) {
			controller.show(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public int getDuration() {
		return player.getDuration();
	}

	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public void seekTo(int position) {
		player.seekTo(position);
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public int getBufferPercentage() {
		return 100;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return player.getAudioSessionId();
	}
}
