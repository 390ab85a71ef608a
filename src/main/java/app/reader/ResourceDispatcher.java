/*
 * Sends page metric events to the registered listeners on an executor. Before sending, it drops
 * events whose URL contains a blocked pattern. It also cuts the query string from URLs that
 * contain no strip-exempt pattern. Both pattern sets and the listener list are locked during
 * access, so patterns can be added while tasks run on other threads.
 */
package app.reader;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ResourceDispatcher {

	private Executor executor;
	/**
	 * Plain substrings checked with String.contains; they are not regular expressions.
	 */
	final HashSet blockedPatterns;
	final HashSet stripQueryPatterns;
	public LinkedList listeners;
	private ResourceDispatcher(java.util.concurrent.Executor executor,
			LinkedList blockedPatterns, LinkedList stripQueryPatterns) {
		this.listeners = new LinkedList();
		this.blockedPatterns = new HashSet();
		this.stripQueryPatterns = new HashSet();
		this.executor = executor;

		addBlockedPatterns((List) blockedPatterns);
		addStripQueryPatterns(stripQueryPatterns);

	}

	public ResourceDispatcher(java.util.concurrent.Executor executor) {
		this(executor, new LinkedList(), new LinkedList());
	}
	
	public final void addBlockedPatterns(List blockedPatterns) {

		synchronized (this.blockedPatterns) {
			this.blockedPatterns.addAll(blockedPatterns);
			// Removing null after the add keeps the url.contains check from being handed a null
			// pattern.
			this.blockedPatterns.remove(null);
		}
	}

	public final void addStripQueryPatterns(LinkedList stripQueryPatterns) {

		synchronized (this.stripQueryPatterns) {
			this.stripQueryPatterns.addAll(stripQueryPatterns);
			this.stripQueryPatterns.remove(null);
		}
	}

	public final void enqueue(MetricEvent request, MetricEvent.Kind kind) {
		
		 // The queued flag keeps a second enqueue of the same event from dispatching it twice.
		 if (request.queued) {
            return;
        }

        request.queued = true;
        request.kind = kind;
        // The kind is set before the task is handed over, so the worker thread sees it.
        executor.execute(new DispatchTask(request));

	}

	
	final class DispatchTask implements Runnable {

		private MetricEvent request;
		private ResourceDispatcher outer;

		private DispatchTask(MetricEvent request) {
			this.outer = ResourceDispatcher.this;
			this.request = request;
		}


		@Override
		public final void run() {

			// A blocked event reaches no listener, and its URL is left unchanged.
			if (isBlocked(request)) {
				return;
			}

			String url = request.getUrl();
			// Example: with no exempt patterns, "a/b?x=1" becomes "a/b"; a URL without '?' is left
			// as it is.
			if (shouldStripQuery(url)) {
				int q = url.indexOf('?');
				if (q != -1) {

					request.setUrl(url.substring(0, q));
				}
			}

			// Listeners are called while the list lock is held, so registering a listener waits
			// until the dispatch is done.
			synchronized (outer.listeners) {
				for (Object listener : outer.listeners) {
					((PageEventListener) listener).onEvent(request);
				}
			}
		}

		// Checks whether an url is blocked
		private boolean isBlocked(MetricEvent request) {
			String url = request.getUrl();
			synchronized (outer.blockedPatterns) {
				for (Object regex : outer.blockedPatterns) {
					if (url.contains((String) regex)) {
						return true;
					}
				}
			}
			return false;
		}

		// Checks whether the url query should be stripped: only when the url
		// contains none of the patterns
		private boolean shouldStripQuery(String url) {
			synchronized (outer.stripQueryPatterns) {
				for (Object regex : outer.stripQueryPatterns) {
					if (url.contains((String) regex)) {
						return false;
					}
				}
			}
			return true;
		}
	}


}
