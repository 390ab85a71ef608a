/*
 * Cancels the login form: a click hides the soft keyboard for the user, password and store fields,
 * then dismisses the BookshelfState.
 */
package app.reader;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import tw.edu.ncl.reader.R;

final class CancelClickListener implements View.OnClickListener {
	private BookshelfState activity;

	CancelClickListener(BookshelfState activity) {
		this.activity = activity;
	}

	/**
	 * Each field is passed to hideSoftInputFromWindow separately, because the call acts only on
	 * the window token it is given.
	 */
	public final void onClick(View view) {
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

		// Dismissal comes after the keyboard calls, so the fields are still attached to a window
		// when their tokens are read.
		this.activity.dismiss();
	}
}
