/*
 * Shows a splash image picked by screen orientation, opens an analytics session that onStop ends,
 * and, when reporting is on, sends crash-report metadata with a database version and an int read
 * by reflection. It then checks four runtime permissions. On devices below API 23, or when
 * requestMissingPermissions allows it, the app config is loaded into AppConfig.config and
 * SplashThread starts at once. Otherwise a dialog hands the missing list to
 * PermissionRationaleListener, and the answer comes back through onRequestPermissionsResult under
 * code 101. The "FIRST_TIME" preference "REQUEST_PERMISSION" records whether storage and
 * phone-state access are both granted.
 */
package activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reader.AppConfig;
import app.reader.DbVersionProvider;
import app.reader.FinishActivityClickListener;
import app.reader.SelfPermissionChecker;
import app.reader.PermissionRationaleChecker;
import app.reader.PermissionRationaleListener;
import app.reader.SplashThread;
import app.reader.BookUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tw.edu.ncl.reader.R;

public class SplashActivity extends Activity {
	public ImageView splashView;
	/**
	 * Set to false by the first touch-down in onTouchEvent and never set back to true in this
	 * class.
	 */
	public boolean dismissOnTouch = true;
	public int splashDelayMs = 3000;
	/**
	 * Gates the whole crash-reporting block in onCreate; nothing in this class changes it.
	 */
	private boolean reportEnabled = true;

	/**
	 * Reporting and the analytics session are set up before setContentView, so they run even if
	 * the layout fails to load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (reportEnabled) {
			Crittercism.initialize(getApplicationContext(), getString(R.string.crittercism_id));
			try {
				JSONObject metadata = new JSONObject();
				// Metadata is sent only if every put succeeds; a JSONException skips setMetadata
				// entirely.
				metadata.put("db_version", DbVersionProvider.getDbVersion());
				try {
					PackageManager packageManager = getPackageManager();
					String packName = getPackageName();
					// Method, classes and field are looked up by reflection with encoded names
					Object invokeResult;
					try {
						Class<?> receiverClass = Class
								.forName(decodeText(encodedData[30], encodedData[28], encodedData[7]).intern());
						byte methodKey = encodedData[80];
						byte methodSeed = (byte) (methodKey - 1);
						// The name arguments are derived bytes from encodedData, fed to
						// decodeText; the call gets the package name and flag 0.
						invokeResult = receiverClass
								.getMethod(decodeText(methodKey, methodSeed, (byte) (methodSeed | 0x1d)).intern(),
										String.class, int.class)
								.invoke(packageManager, packName, 0);
					} catch (Throwable e) {
						// Unwraps the invoked method's own exception from the reflection wrapper,
						// so a NameNotFoundException reaches the catch below.
						throw e.getCause();
					}
					byte classKey = encodedData[23];
					byte classSeed = encodedData[28];
					Class<?> resultClass = Class.forName(decodeText(classKey, classSeed, (byte) (classSeed | 0x2c)).intern());
					byte fieldKey = encodedData[28];
					// Reads an int field from the reflective call's result; that int becomes
					// "version_code".
					int versionCode = resultClass.getField(decodeText(fieldKey, (byte) (fieldKey | 7), (byte) 73).intern())
							.getInt(invokeResult);
					metadata.put("version_code", versionCode);
				} catch (PackageManager.NameNotFoundException e) {
				} catch (Throwable e) {
					// A NameNotFoundException just leaves out "version_code"; any other failure is
					// rethrown unchanged and unchecked.
					throw sneakyThrow(e);
				}
				Crittercism.setMetadata(metadata);
			} catch (JSONException e) {
			}
		}

		String flurryId = getString(R.string.flurry_id);
		FlurryAgent.onStartSession(this, flurryId);

		setContentView(R.layout.splash);

		splashView = (ImageView) this.findViewById(R.id.splash_layout);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmap = null;
		// Landscape gets splash_h; every other orientation, including undefined, gets splash.
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			bmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash_h, options);
			break;
		default:
			bmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash, options);
			break;
		}
		splashView.setImageBitmap(bmap);
		// Runs last, so the image is set before any permission dialog appears.
		checkPermissionsAndLaunch();

	}

	/**
	 * Adds a non-granted permission to the list; returns false only when it is missing and no
	 * rationale should be shown, and true otherwise, including when granted.
	 */
	private boolean collectMissingPermission(ArrayList<String> missingPermissions, String permission) {
		if (SelfPermissionChecker.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(permission);
			if (PermissionRationaleChecker.shouldShowRationale(this, permission)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/** True when the splash thread may start without waiting for permissions */
	private boolean permissionsRequested = false;

	/*
	 * requestMissingPermissions returns true when the splash may go on without
	 * waiting for a permission request.
	 */
	private boolean requestMissingPermissions() {
		List<String> dialogPermissions = new ArrayList<String>();
		ArrayList<String> missingPermissions = new ArrayList<String>();

		if (!collectMissingPermission(missingPermissions, WRITE_EXTERNAL_STORAGE)) {
			dialogPermissions.add("存放書檔到 SD Card");
		}

		if (!collectMissingPermission(missingPermissions, ACCESS_COARSE_LOCATION)) {
			dialogPermissions.add("計算距離您最近的圖書館");
		}

		if (!collectMissingPermission(missingPermissions, ACCESS_FINE_LOCATION)) {
			dialogPermissions.add("計算距離您最近的圖書館");
		}

		if (!collectMissingPermission(missingPermissions, READ_PHONE_STATE)) {
			dialogPermissions.add("取得裝置資訊");
		}

		// Both edits use commit, which writes before returning, so the read at the check below
		// sees this value. For example, storage and phone state granted but location missing
		// stores true, so the splash goes on without a request.
		SharedPreferences prefs = this.getSharedPreferences("FIRST_TIME", MODE_PRIVATE);
		if (SelfPermissionChecker.check(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
		    SelfPermissionChecker.check(this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			prefs.edit().putBoolean("REQUEST_PERMISSION", true).commit();
		} else {
			prefs.edit().putBoolean("REQUEST_PERMISSION", false).commit();
		}
		// Nothing missing means no dialog and no preference-based check.
		if (missingPermissions.size() <= 0) {
			return true;
		}

		if (!prefs.getBoolean("REQUEST_PERMISSION", false)) {
			if (isFinishing()) {
				return false;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			getApplicationContext();
			builder.setMessage(String.format("%s 將會要求您提供權限", "Book Viewer")).setCancelable(false)
					.setPositiveButton(R.string.permission_rationale_yes,
							new PermissionRationaleListener(this, missingPermissions))
					.show();
			// Returning false makes checkPermissionsAndLaunch wait; the launch then depends on
			// onRequestPermissionsResult.
			return false;
		}
		return true;

	}

	/**
	 * Builds length + 11 chars. The first is start * 3 + 97 (start 0 gives 97), and each next one
	 * is the previous plus encodedData[offset + 5 + i] - 2. Every read must fall inside
	 * encodedData.
	 */
	private static String decodeText(int length, byte start, byte offset) {
		int index = -1;
		int value = start * 3 + 97;
		int size = length + 11;
		int position = offset + 4;
		byte[] data = encodedData;
		byte[] result = new byte[size];
		int last = size - 1;
		while (true) {
			index++;
			position++;
			result[index] = (byte) value;
			if (index == last) {
				// The two-argument constructor with high byte 0 turns each stored byte into a char
				// in the range 0 to 255.
				return new String(result, 0);
			}
			// The sum wraps on the byte cast at the next store; for example, 300 is kept as 44.
			value = data[position] + value - 2;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case permissionRequestCode: {
			// The defaults are 0, which equals PERMISSION_GRANTED, so a permission absent from the
			// results counts as granted.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Initial
			perms.put(WRITE_EXTERNAL_STORAGE, 0);
			perms.put(ACCESS_COARSE_LOCATION, 0);
			perms.put(ACCESS_FINE_LOCATION, 0);
			perms.put(READ_PHONE_STATE, 0);
			// Fill with results
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);
			// Check for WRITE_EXTERNAL_STORAGE ACCESS LOCATION & READ_PHONE_STATE
			if (!(perms.get(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					&& !(perms.get(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& !(perms.get(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& !(perms.get(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
				// Same launch steps as checkPermissionsAndLaunch, run only when all four map
				// entries equal PERMISSION_GRANTED.
				AppConfig.config = BookUtils.loadConfig(this);
				SplashThread splashThread = new SplashThread(this);
				splashThread.start();
			} else {
				// Any denial, for example WRITE_EXTERNAL_STORAGE returned as -1, clears the flag
				// and shows a dialog whose button uses FinishActivityClickListener.
				getSharedPreferences("FIRST_TIME", MODE_PRIVATE).edit().putBoolean("REQUEST_PERMISSION", false).apply();
				if (isFinishing()) {
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("請先提供權限才能繼續使用") 
				.setPositiveButton(R.string.permission_rationale_yes, new FinishActivityClickListener(this)).show();

			}
		}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Read only through decodeText and as direct arguments to it in onCreate, at indices 7, 23,
	 * 28, 30 and 80.
	 */
	private static final byte[] encodedData = { 122, 52, 14, 92, 15, -8, 16, -1, -4, -3, -52, 55, 14, 1, 8, -13, 11,
		8, -68, 68, -1, -61, 36, 19, 4, 10, -8, 8, 0, -22, 22, 15, -11, 8, 0, 15, 0, 17, -34, 19, 4, 10, -8, 8, 0,
		-26, 39, -6, 11, 15, -8, 16, -1, -4, -3, -52, 55, 14, 1, 8, -13, 11, 8, -68, 68, -1, -61, 36, 19, 4, 10,
		-8, 8, 0, -26, 39, -6, 11, -15, 15, 3, -8, 8, 1, -41, 46, -9, 3 };

	/**
	 * The request code used to ask for permissions.
	 */
	private final int permissionRequestCode = 101;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Unlike onCreate's ARGB_8888, a rotation decodes with RGB_565, which takes 2 bytes per
		// pixel instead of 4.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bmap = null;
		// Here only portrait gets splash, and every other orientation gets splash_h.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			bmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash, options);
			break;
		default:
			bmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash_h, options);
		}
		splashView.setImageBitmap(bmap);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with onStartSession in onCreate.
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event is consumed by returning true; only ACTION_DOWN changes state.
		if (!(event.getAction() == MotionEvent.ACTION_DOWN)) {
			return true;
		} else {
			dismissOnTouch = false;

		}
		return true;
	}

	/**
	 * Below API 23 no runtime request is made and permissionsRequested becomes true at once. From
	 * API 23 on, it becomes true only when requestMissingPermissions returns true.
	 */
	private void checkPermissionsAndLaunch() {
		/* Explicitly ask for permissions in Android >= API 23(6.0) */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || requestMissingPermissions()) {
			permissionsRequested = true;
		}

		/* If permissions are being requested, wait for user's response */
		if (!permissionsRequested)
			return;
		/* Load the config and start the splash thread */
		AppConfig.config = BookUtils.loadConfig(this);
		SplashThread splashThread = new SplashThread(this);
		splashThread.start();
	}

	/* Rethrows any throwable without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast is unchecked and the original throwable is thrown as it is;
		// the RuntimeException return type only lets callers write a throw statement.
		throw (T) thrown;
	}
}
