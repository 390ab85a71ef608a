/*
 * Submit button of the SSO credentials dialog. It shows progress, reads the account and password,
 * and registers a new AuthBroadcastReceiver for basic.auth.broadcast. It then starts
 * SsoLoginService with the library's login API address and the credentials as extras. The dialog
 * closes once the service has started.
 */
package app.reader;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import tw.edu.ncl.reader.R;

final class SsoSubmitClickListener implements View.OnClickListener {
	private LoginWebViewClient client;

	private Dialog dialog;

	SsoSubmitClickListener(LoginWebViewClient client, Dialog dialog) {
		this.client = client;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		BookshelfState.showProgress(this.client.activity);

		String account = ((EditText) this.dialog.findViewById(R.id.sso_account_field))
				.getText().toString();
		String password = ((EditText) this.dialog.findViewById(R.id.sso_password_field))
				.getText().toString();

		// The receiver is stored on the activity before it is registered, so LoginCompleteCallback
		// can later unregister that same instance.
		BookshelfState.setReceiver(this.client.activity,
				this.client.activity.new AuthBroadcastReceiver((byte) 0));

		// Registration happens before startService, so a broadcast the service sends right away is
		// not missed.
		IntentFilter broadcastFilter = new IntentFilter("basic.auth.broadcast");

		this.client.activity.context.registerReceiver(
				this.client.activity.receiver, broadcastFilter);

		// The intent is kept on the activity after the service is started.
		this.client.activity.intent = new Intent(this.client.activity.context,
				SsoLoginService.class);

		this.client.activity.intent.putExtra("loginApi",
				BookshelfState.getLibrary(this.client.activity).isbn);
		this.client.activity.intent.putExtra("ssoAccount", account);
		this.client.activity.intent.putExtra("ssoPwd", password);

		this.client.activity.context.startService(this.client.activity.intent);

		this.dialog.dismiss();
	}
}
