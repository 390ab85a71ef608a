package app.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.io.File;

import o.ContentDecryptor;

import tw.edu.ncl.reader.R;

public class ImageViewerActivity extends Activity {
	ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle extras = getIntent().getExtras();
		String media = (String) extras.get("media");
		LibraryBook book = (LibraryBook) extras.get("BOOK");

		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);

		byte[] data = CipherHelper.readFileBytes(new File(media));
		if (AppConfig.encryptionEnabled) {
			data = new ContentDecryptor(book).decryptBytes(data);
		}
		if (data != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
