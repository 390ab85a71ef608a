/*
 * Runnable that trims the state's thirdField when present, then starts a login through
 * BookshelfState.startLogin with the current library and the three fields.
 */
package app.reader;

final class TrimAndSubmitTask implements Runnable {
	private BookshelfState.SubmitRunnable submitter;

	TrimAndSubmitTask(BookshelfState.SubmitRunnable submitter) {
		this.submitter = submitter;
	}

	public final void run() {
		// Only thirdField is trimmed, and the trimmed value is written back to the state; a null
		// thirdField is passed on as null.
		if (this.submitter.state.thirdField != null) {
			this.submitter.state.thirdField = this.submitter.state.thirdField
					.trim();
		}

		BookshelfState.startLogin(this.submitter.state, BookshelfState
				.getLibrary(this.submitter.state),
				this.submitter.state.firstField,
				this.submitter.state.secondField,
				this.submitter.state.thirdField);
	}
}
