package app.reader;

final class SearchContentTextRunnable implements Runnable {
	private SearchView2 view;

	SearchContentTextRunnable(SearchView2 searchView) {
		this.view = searchView;
	}

	@Override
	public final void run() {
		// escape the keyword so it stays inside the JavaScript string literal
		String keyword = this.view.keyword == null ? null
				: this.view.keyword.replace("\\", "\\\\").replace("'", "\\'");
		// The match count is passed as a quoted string. A null keyword turns into the text "null".
		this.view.loadUrl("javascript:searchContentText('" + keyword + "','" + this.view.matchCount +"')");
	}
}
