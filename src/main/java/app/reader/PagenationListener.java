/*
 * Callback fired once a pagination or search pass finishes.
 */
package app.reader;

public abstract interface PagenationListener {
	public abstract void onPagenationFinished();
}
