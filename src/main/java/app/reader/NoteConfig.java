/*
 * A process-wide singleton that holds application identity, crash and exception counters,
 * preference access and the executors for metric work. Metric events and sync requests are wrapped
 * as runnables and checked by requestFilter. Events that are not blocked go to a single-thread
 * executor, so uploads run one at a time in order; syncs go to a cached pool. context must be set
 * before initCounters or any preference method, and requestFilter before onEvent or refreshAsync.
 * Once started, and while APM is enabled, a session event sets the uploader's interval and opens
 * its send gate.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 計測カウンタ・設定値・実行スレッドを保持するシングルトン．
 */
public final class NoteConfig implements AppInfo, ExceptionReporter,
PreferenceStore, PageEventListener {

	public DeviceSnapshot deviceSnapshot;

	public Context context = null;

	public boolean enabled = false;

	public String appKey = null;

	public String sessionId = "";

	public NoteCache requestFilter = null;

	public Session session;

	public Thread.UncaughtExceptionHandler exceptionHandler;

	public MetricUploader gate = null;

	private TimeoutConfig lock = new TimeoutConfig();

	public ApmSettings flags = new ApmSettings();

	public ExecutorService serialExecutor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory());

	private ExecutorService cachedExecutor = Executors
			.newCachedThreadPool(new NamedThreadFactory());

	/**
	 * The dispatcher is given the same single-thread executor that uploads use.
	 */
	public ResourceDispatcher dispatcher = new ResourceDispatcher(
			this.serialExecutor);

	public ConfigHolder configHolder = new ConfigHolder();

	public boolean started = false;

	/** シングルトンパターン */
	private static NoteConfig instance = null;

	/**
	 * Created on the first call; its counters stay null until initCounters runs.
	 */
	public static NoteConfig getInstance() {
		if (instance == null) {
			instance = new NoteConfig();
		}
		return instance;
	}

	@Override
	public void onEvent(MetricEvent event) {
		UploadRunnable rb = new UploadRunnable(this, event);
		// Blocked uploads are dropped rather than queued.
		if (!requestFilter.shouldBlock(rb)) {
			serialExecutor.execute(rb);
		}
	}

	@Override
	public String getAppKey() {
		// Returns an empty string rather than null when no key is set.
		String result = "";
		if (appKey != null) {
			result = appKey;
		}
		return result;
	}

	@Override
	public String getDeviceId() {
		String result = "";
		if (this.deviceSnapshot != null) {
			result = this.deviceSnapshot.getId();
		}
		return result;
	}

	@Override
	public String getSdkVersion() {
		return new AppStateFields.DeviceInfoBuilder().value;
	}

	@Override
	public int getVersionCode() {
		// The result is -1 only when configHolder is null.
		int result = -1;
		if (this.configHolder != null) {
			result = Integer.valueOf(configHolder.getAppInfo().versionCode);
		}
		return result;
	}

	CrashCounter currentBcs;
	CrashCounter prevBcs;
	CrashCounter networkBcs;
	CrashCounter appLoadsCounter;
	CrashCounter handledExceptions;
	private CrashCounter internalExceptions;
	CrashCounter sdkCrashes;
	CrashCounter ndkCrashes;

	protected NoteConfig() {
		super();
	}

	@Override
	public void initCounters() {
		// Each counter is bound to the current context and one metric type, so this must run after
		// context is set; until then the counter getters return null.
		this.currentBcs = new CrashCounter(this.context, MetricType.CURR_BCS);
		this.prevBcs = new CrashCounter(this.context, MetricType.PREV_BCS);
		this.networkBcs = new CrashCounter(this.context, MetricType.NW_BCS);
		this.appLoadsCounter = new CrashCounter(this.context,
				MetricType.APP_LOADS);
		this.handledExceptions = new CrashCounter(this.context,
				MetricType.HAND_EXCS);
		this.internalExceptions = new CrashCounter(this.context,
				MetricType.INTERNAL_EXCS);
		this.ndkCrashes = new CrashCounter(this.context, MetricType.NDK_CRASHES);
		this.sdkCrashes = new CrashCounter(this.context, MetricType.SDK_CRASHES);
		// The tracker receives the appKey value as it is at this moment, so reassigning the field
		// later does not change what the tracker was given.
		this.tracker = new SessionTracker(this.context, this.appKey);
	}

	@Override
	public CrashCounter getAppLoadsCounter() {
		return this.appLoadsCounter;
	}

	@Override
	public CrashCounter getHandledExceptions() {
		return this.handledExceptions;
	}

	@Override
	public CrashCounter getInternalExceptions() {
		return this.internalExceptions;
	}

	@Override
	public CrashCounter getNdkCrashes() {
		return this.ndkCrashes;
	}

	@Override
	public CrashCounter getSdkCrashes() {
		return this.sdkCrashes;
	}

	@Override
	public ConfigHolder getConfigHolder() {
		return this.configHolder;
	}

	@Override
	public String getPreference(String tag, String key) {
		String result = null;
		// Reads from a private preferences file named by tag; a missing key yields null.
		SharedPreferences myPrefs = this.context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		if (myPrefs != null) {
			result = myPrefs.getString(key, null);
		}
		return result;
	}

	@Override
	public void setPreference(String tag, String key, String value) {
		SharedPreferences myPrefs = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		if (myPrefs != null) {
			SharedPreferences.Editor editor = myPrefs.edit();
			if (editor != null) {
				// Removing and then putting in the same editor leaves only the new value; commit
				// writes synchronously and its result is ignored.
				editor.remove(key);
				editor.putString(key, value);
				editor.commit();
			}
		}
	}

	public void handleSessionEvent(SessionEvent e) {
		// Both started and the APM flag must be set, and only valid, non-cached events open the
		// gate.
		if (started && flags.apmEnabled) {
			if (e.valid && !e.cached) {
				Diagnostics.reportSessionStart();
				// The interval arrives in seconds; for example, 30 becomes 30000 ms.
				this.gate.intervalMillis = TimeUnit.SECONDS.toMillis(e.intervalSeconds);
				this.gate.sendReady.open();
			}
		}
	}

	@Override
	public int getIntPreference(String tag, String key) {
		// A missing key reads as 0.
		int result = 0;
		SharedPreferences myPrefs = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		if (myPrefs != null) {
			result = myPrefs.getInt(key, 0);
		}
		return result;
	}

	@Override
	public void setIntPreference(String tag, String key, int value) {
		SharedPreferences myPrefs = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		if (myPrefs != null) {
			SharedPreferences.Editor editor = myPrefs.edit();
			if (editor != null) {
				editor.remove(key);
				editor.putInt(key, value);
				editor.commit();
			}
		}
	}

	@Override
	public boolean getBooleanPreference(String tag, String key) {
		// A missing key reads as false.
		boolean result = false;
		SharedPreferences myPrefs = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		if (myPrefs != null) {
			result = myPrefs.getBoolean(key, false);
		}
		return result;
	}

	@Override
	public CrashCounter getCurrentBcs() {
		return this.currentBcs;
	}

	@Override
	public CrashCounter getPrevBcs() {
		return this.prevBcs;
	}

	@Override
	public CrashCounter getNetworkBcs() {
		return this.networkBcs;
	}

	@Override
	public String getAppName() {
		return new AppStateFields.AppInfoBuilder().value;
	}

	@Override
	public String getOsName() {
		return "Android";
	}

	@Override
	public String getDeviceModel() {
		return Build.MODEL;
	}

	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	SessionTracker tracker = null;

	/**
	 * Sync work goes to the cached pool, so it can run alongside the serial upload queue.
	 */
	public void refreshAsync() {
		SyncRunnable syncRunnable = new SyncRunnable(this, this);
		if (!requestFilter.shouldBlock(syncRunnable)) {
			cachedExecutor.execute(syncRunnable);
		}
	}

	@Override
	public SessionTracker getTracker() {
		return this.tracker;
	}
}
