package app.reader;

/**
 * The application as Robolectric runs it in tests (it picks Test + the manifest's class by name):
 * the device starts offline, its service, time, probe and sync settings pointing at a closed port on
 * this machine; tests that need the stand-in service point them at it.
 */
public class TestReaderApplication extends ReaderApplication {
	private static final String OFFLINE = "http://127.0.0.1:1/";

	@Override
	public void onCreate() {
		AppConfig.baseUrl = OFFLINE;
		AppConfig.timeUrl = OFFLINE;
		AppConfig.probeUrl = OFFLINE;
		AppConfig.syncUrl = OFFLINE;
		super.onCreate();
	}
}
