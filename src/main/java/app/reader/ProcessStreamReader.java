/*
 * Reads one standard stream of a child process to its end on a background task, storing every line
 * with a trailing newline. After the streams are closed, the task marks itself done and opens the
 * optional condition variable, so any thread blocked on it can then fetch the text.
 */
package app.reader;

import android.os.ConditionVariable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ProcessStreamReader extends BackgroundTask {

	public static final class StreamKind {
	
	    protected StreamKind() {
	    }
	
	    public static final int OUTPUT = 1;
	    public static final int ERROR = 2;
	}
	
	private Process process = null;
	private ConditionVariable finished = null;
	private boolean done = false;
	private BufferedReader reader = null;
	private InputStream stream = null;
	private int streamType = 0;
	private StringBuilder output = null;
	
	public ProcessStreamReader(Process process, ConditionVariable finished, int kind) {
	    super();
		this.finished = finished;
		this.process = process;
		this.output = new StringBuilder();
		this.streamType = kind;
		this.done = false;
	}
	
	private synchronized void markDone() {
		this.done = true;
	}

	public final synchronized StringBuilder getOutput()
	{
		// Returns null until run has marked the task done, so a caller never gets a half-filled
		// buffer.
		return done ? output : null;
	}
	
	@Override
	public final void run()
	{		
		try {
			String line;	
			// Any kind other than OUTPUT, including the default 0, selects the error stream.
			this.stream = (streamType == StreamKind.OUTPUT) ? this.process.getInputStream() : this.process.getErrorStream();
			this.reader = new BufferedReader(new InputStreamReader(this.stream));	
			while ((line = this.reader.readLine()) != null) {
				this.output.append(line).append('\n');
			}
		} catch (IOException e) {
			Diagnostics.report();
			Diagnostics.clear();
		} catch (Exception e) {
			Diagnostics.report();
			Diagnostics.clear();
		}
		try {
			try {
				this.reader.close();
			} catch (IOException e) {
				Diagnostics.report();
				Diagnostics.clear();
			}
			try {
				this.stream.close();
			} catch (IOException e) {
				Diagnostics.report();
				Diagnostics.clear();
			}
		} finally {
			this.reader = null;
		}

		// Both are synchronized on this object, so the done flag set here is visible to a thread
		// that calls getOutput.
		markDone();
		if (this.finished != null) {
			this.finished.open();
		}
	}
	
}
