package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import tw.edu.ncl.reader.R;

@RunWith(RobolectricTestRunner.class)
public class MediaShareTest {

	private static Intent mediaIntent(Class<?> activity, String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		intent.putExtra("media", path);
		intent.putExtra("BOOK", new LibraryBook());
		return intent;
	}

	@Test
	public void videoPlayerPlaysLocalFileUntilBack() throws Exception {
		File clip = File.createTempFile("clip", ".mp4");
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				mediaIntent(VideoPlayerActivity.class, clip.getPath())).setup().get();

		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
		assertEquals(clip.getPath(), video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertTrue(player.isFinishing());
	}

	@Test
	public void facebookButtonSignsInAndKeepsSession() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookSession session = new FacebookSession("YOUR_FACEBOOK_APP_ID");
		FacebookLoginButton button = new FacebookLoginButton(activity);
		button.setup(activity, session, new String[0]);

		button.performClick();

		String stored = activity.getSharedPreferences("facebook-session", 0).getString("access_token", null);
		assertNotNull(stored);
		assertEquals(session.getAccessToken(), stored);
		assertEquals(R.drawable.logout_button, shadowOf(button.getDrawable()).getCreatedFromResId());
	}
}
