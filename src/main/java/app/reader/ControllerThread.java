/*
 * Runs the BookActivity's buildAudioLists on a separate thread.
 */
package app.reader;

final class ControllerThread extends Thread {
	private BookActivity controller;
	ControllerThread(BookActivity host) {
		this.controller = host;
	}
	@Override
	public void run() {
		controller.buildAudioLists();
	}
}
