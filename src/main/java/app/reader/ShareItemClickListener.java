/*
 * Routes a tap on a share target to its handler. Facebook starts a login whose listener posts the
 * text. Twitter opens a tweet-intent URL. E-Mail sends an ACTION_SEND intent, Plurk opens its own
 * login dialog, and Google+ checks whether its app is installed.
 */
package app.reader;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

import tw.edu.ncl.reader.R;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	private ShareDialog dialog;

	ShareItemClickListener(ShareDialog shareDialog) {
		this.dialog = shareDialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View convertView,
			int pos, long id) {
		Intent intent;
		Iterator<ApplicationInfo> iterator;
		boolean googlePlusInstalled = false;

		// Nothing happens without an activity and share text; otherwise the dialog is dismissed
		// before any target is handled.
		if (this.dialog.activity != null && this.dialog.shareText != null) {
			String pushTarget = this.dialog.shareTargets[pos];
			this.dialog.dismiss();

			if (pushTarget.equals("Facebook")) {

				// Clears any old session, creates a fresh session and client, and restores saved
				// session data. It registers the post and auth listeners, then clicks the login
				// button in code to start login.
				FacebookManager.clearSession();

				this.dialog.facebookSession = new FacebookSession(
						"YOUR_FACEBOOK_APP_ID");
				this.dialog.facebookClient = new FacebookClient(
						this.dialog.facebookSession);

				PushListAdapter.ViewHolder.restoreSession(
						this.dialog.facebookSession, this.dialog.context);

				FacebookManager.setLoginListener(this.dialog.new FeedPostListener());
				FacebookManager.setAuthListener(this.dialog.new FacebookAuthListener());

				this.dialog.facebookButton = (FacebookLoginButton) this.dialog
						.findViewById(R.id.facebookLoginBtn);

				this.dialog.facebookButton.setup(this.dialog.activity,
						this.dialog.facebookSession, new String[] {});
				this.dialog.facebookButton.performClick();
			} else if (pushTarget.equals("Twitter")) {
				// Uri.encode percent-encodes the text so it fits safely in the query parameter.
				String url = "https://twitter.com/intent/tweet?text="
						+ Uri.encode(this.dialog.shareText);
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				this.dialog.activity.startActivity(intent);
			} else if (pushTarget.equals("E-Mail")) {
				intent = new Intent("android.intent.action.SEND");
				// The subject and text go in the standard extras, and startActivity is called
				// without a chooser.
				intent.setType("text/html");
				intent.putExtra("android.intent.extra.SUBJECT",
						this.dialog.subject);
				intent.putExtra("android.intent.extra.TEXT",
						this.dialog.shareText);
				this.dialog.activity.startActivity(intent);
			} else if (pushTarget.equals("Plurk")) {
				new PlurkLoginDialog(this.dialog.activity,
						"", this.dialog.shareText, this.dialog.shareContent)
						.show();
			}

			// Scans installed packages for the Google+ app and shows an alert if it is missing;
			// when the app is present, this method does nothing more.
			if (pushTarget.equals("Google+")) {
				iterator = this.dialog.context.getPackageManager()
						.getInstalledApplications(128).iterator();
				while (true) {
					if (!iterator.hasNext()) {
						break;
					}
					if (((ApplicationInfo) iterator.next()).packageName
							.equals("com.google.android.apps.plus")) {
						googlePlusInstalled = true;
						break;
					}
				}
				if (!googlePlusInstalled) {
					new AlertDialog.Builder(this.dialog.activity).setMessage(
							"Please install Google+ first.")
							.setPositiveButton(R.string.ok,
									new GooglePlusInstallListener(this.dialog))
							.show();
				}
			}

		}
	}
}
