package app.reader;

interface PageLoadCallback {
	void onComplete();
}
