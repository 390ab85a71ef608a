/*
 * Handles the login button. It hides the keyboard for the three input fields and reads the store,
 * user and password. It then runs the checks in order and stops at the first one that fails,
 * showing a message dialog. The checks are: empty user or password, an unchecked agreement box,
 * and BookshelfState.isInvalidInput on the user or the store. When all checks pass, it starts a
 * LibraryLoginTask on the thread pool, with a LoginResultCallback registered to handle the result.
 * It also logs a Flurry sign-in event that carries the library path.
 */
package app.reader;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import tw.edu.ncl.reader.R;

final class LoginClickListener implements View.OnClickListener {
	final BookshelfState activity;

	LoginClickListener(BookshelfState activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		((InputMethodManager) this.activity.context
				.getSystemService("input_method"))
				.hideSoftInputFromWindow(
						((EditText) this.activity.findViewById(R.id.login_user_field))
								.getWindowToken(), 0);
		((InputMethodManager) this.activity.context
				.getSystemService("input_method"))
				.hideSoftInputFromWindow(
						((EditText) this.activity.findViewById(R.id.login_password_field))
								.getWindowToken(), 0);
		((InputMethodManager) this.activity.context
				.getSystemService("input_method"))
				.hideSoftInputFromWindow(
						((EditText) this.activity.findViewById(R.id.login_store_field))
								.getWindowToken(), 0);

		// The store is only trimmed, while the user and password are HTML-escaped first and
		// trimmed afterwards.
		String store = BookshelfState.getStoreField(this.activity).getText()
				.toString().trim();
		String user = HtmlEscaper.escape(this.activity.usernameField.getText()
				.toString());
		String pass = HtmlEscaper.escape(this.activity.passwordField.getText()
				.toString());

		// Trimming after escaping removes only the whitespace that the escaper leaves at either
		// end.
		user = user.trim();
		pass = pass.trim();

		// The store may still be empty here; only the user and password are required.
		if ((user.length() == 0) || (pass.length() == 0)) {
			new AlertDialog.Builder(this.activity.context).setMessage(
					R.string.login_empty_credentials).setPositiveButton(
					R.string.dialog_ok, null).show();

			return;
		}

		if (!this.activity.agreeCheckBox.isChecked()) {
			new AlertDialog.Builder(this.activity.context).setMessage(
					R.string.login_agreement_required).setPositiveButton(
					R.string.dialog_ok, null).show();

			return;
		}

		// The password is not checked by isInvalidInput; only the user and store are.
		if ((BookshelfState.isInvalidInput(user)) || (BookshelfState.isInvalidInput(store))) {
			new AlertDialog.Builder(this.activity.context).setMessage(
					R.string.login_invalid_input).setPositiveButton(R.string.dialog_ok,
					null).show();

			return;
		}

		LibraryLoginTask loginTask = new LibraryLoginTask(this.activity.context, user, store, pass,
				this.activity.selectedLibrary,
				BookshelfState.getLibrary(this.activity));

		LoginResultCallback completeCallback = new LoginResultCallback(this, loginTask);

		// The callback is added before the task starts, so it is already in the list when the task
		// can finish.
		loginTask.listeners.add(completeCallback);

		// THREAD_POOL_EXECUTOR lets the login run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);

		// The event is logged as soon as the task starts, before its result is known.
		Map<String, String> flurryArgs = new HashMap<>();
		flurryArgs.put(LogActionNames.libUnit, BookshelfState.getLibrary(this.activity).path);

		FlurryAgent.logEvent(LogActionNames.signinLib, flurryArgs);
	}
}
