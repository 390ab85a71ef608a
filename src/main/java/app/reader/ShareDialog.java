/*
 * Dialog that lists five share targets and hands item taps to ShareItemClickListener, while its
 * close button dismisses it. For Facebook, the click listener fills in the session, client and
 * login button fields. It also registers FeedPostListener, which posts shareText to the user's
 * feed through a Graph request. FacebookCallback then closes the dialog and shows a success or
 * failure message on the UI thread.
 */
package app.reader;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import org.json.JSONException;

import tw.edu.ncl.reader.R;

public final class ShareDialog extends Dialog {
	/**
	 * These fields are read by the listener classes.
	 */
	LibraryBook shareContent;
	EpubReaderActivity activity;
	EpubReaderActivity context;
	String subject;
	String shareText;

	private final String facebookLabel = "Facebook";
	private final String twitterLabel = "Twitter";
	private final String emailLabel = "E-Mail";
	private final String plurkLabel = "Plurk";
	private final String googlePlusLabel = "Google+";

	/**
	 * The order fixes each list position, and ShareItemClickListener compares these exact strings
	 * to choose a target.
	 */
	final String shareTargets[] = { this.facebookLabel, this.twitterLabel,
			this.emailLabel, this.plurkLabel, this.googlePlusLabel };

	private ShareItemClickListener itemClickListener = new ShareItemClickListener(this);

	public ShareDialog(LibraryBook libraryBook,
			EpubReaderActivity readerActivity, String subject, String shareText) {
		super(readerActivity);

		// The title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.share_dialog);

		this.shareContent = libraryBook;
		this.activity = readerActivity;
		this.context = readerActivity;
		this.subject = subject;
		this.shareText = shareText;

		PushItemListView listView = (PushItemListView) this
				.findViewById(R.id.push_list);
		listView.setPushItems(this.shareTargets);
		listView.setOnItemClickListener(this.itemClickListener);

		((Button) this.findViewById(R.id.push_close))
				.setOnClickListener(new ShareDialogCloseClickListener(this));
	}

	/**
	 * These stay null until the Facebook target is chosen.
	 */
	FacebookSession facebookSession;
	FacebookClient facebookClient;
	FacebookLoginButton facebookButton;

	final class FacebookCallback extends GraphListener {
		private ShareDialog owner = ShareDialog.this;

		@Override
		public final void onResponse(String result) {
			String message;
			owner.dismiss();

			try {
				// The response is parsed only to detect an error; a parse or Facebook exception
				// selects the failure message.
				JsonParser.parse(result);
				message = "Facebook share OK";
			} catch (JSONException e) {
				e.getMessage();
				message = "Facebook share failed";
			} catch (FacebookException e) {
				e.getMessage();
				message = "Facebook share failed";
			}

			// The message dialog is created on the activity's UI thread.
			owner.activity.runOnUiThread(new ShowMessageRunnable(owner, message));
		}
	}

	final class FeedPostListener implements LoginListener {
		private ShareDialog owner = ShareDialog.this;

		@Override
		public final void postFeed() {
			FacebookClient 	   fbkWebClient;
			FacebookCallback   fbkCallback;
			GraphRequest 	   fbkRequest;
			Bundle 	           msgBundle;

			try {
				String feedMsg = owner.shareText;
				msgBundle = new Bundle();
				// The share text is sent as the Graph "message" parameter of the POST to me/feed.
				msgBundle.putString("message", feedMsg);
				
				fbkWebClient = owner.facebookClient;
				fbkCallback = owner.new FacebookCallback();
				fbkRequest = new GraphRequest(fbkWebClient,
						"me/feed", msgBundle,
						"POST", fbkCallback);
				fbkRequest.start();
			} catch (Exception e) {
			}
		}
	}

	final class FacebookAuthListener implements ActionCallback {
		private ShareDialog owner = ShareDialog.this;
	}
}
