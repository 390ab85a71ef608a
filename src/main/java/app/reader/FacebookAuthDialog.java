/*
 * Shows a dialog that hosts a WebView, loads an auth URL and reports the outcome through the
 * AuthCallback. onCreate builds a vertical container with a title bar and the WebView, sized to
 * the display minus orientation-dependent margins. setupWebView may first append description, link
 * and picture query parameters derived from link. AuthWebViewClient intercepts fbconnect
 * redirects, maps them to onSuccess, onFacebookError or onCancel, and then dismisses the dialog.
 * The client callbacks use progressDialog and titleView, so onCreate must have run before any page
 * loads.
 */
package app.reader;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.net.URLEncoder;

import tw.edu.ncl.reader.R;

public final class FacebookAuthDialog extends Dialog {
    
    /**
     * Margins are in dp: index 0 is taken off the width and index 1 off the height. Landscape
     * values are used when orientation is 2.
     */
    private static float[] landscapeMargins = {20.0f, 60.0f};
    private static float[] portraitMargins = {40.0f, 60.0f};
    /**
     * A value of -1 means MATCH_PARENT in both dimensions, so the WebView fills the container.
     */
    private static FrameLayout.LayoutParams fillLayoutParams = new FrameLayout.LayoutParams(-1, -1);
	private String url;
	private String description;
	private String link;
	private FacebookClient.AuthCallback listener;
	private WebView webView;
	private String folder;
	private ProgressDialog progressDialog;
	private TextView titleView;
	private LinearLayout container;
    final class AuthWebViewClient extends WebViewClient {
		private FacebookAuthDialog owner;
		private AuthWebViewClient() {
		    super();
		    this.owner = FacebookAuthDialog.this;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // The query params are parsed into a Bundle, checking "error" before "error_type". No
		    // error means success, and access_denied or OAuthAccessDeniedException count as a user
		    // cancel. Any other error goes to onFacebookError. Returning true keeps the WebView
		    // from loading the custom scheme.
		    if (url.startsWith("fbconnect://success")) {
			Bundle values = JsonParser.parseUrlParams(url);
			String error = values.getString("error");
			if (error == null) {
			    error = values.getString("error_type");
			}
			if (error == null) {
			    owner.listener.onSuccess(values);
			} else if (!error.equals("access_denied") && !error.equals("OAuthAccessDeniedException")) {
			    owner.listener.onFacebookError(new FacebookException(error));
			} else {
			    owner.listener.onCancel();
			}
			owner.dismiss();
			return true;
		    }
		    if (url.startsWith("fbconnect://cancel")) {
			owner.listener.onCancel();
			owner.dismiss();
			return true;
		    } else if (url.contains("touch")) {
			return false;
		    } else {
			owner.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
			return true;
		    }
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    super.onReceivedError(view, errorCode, description, failingUrl);
		    // Any load error ends the flow: it is reported through onError and the dialog closes.
		    owner.listener.onError(new FacebookError(description, errorCode, failingUrl));
		    owner.dismiss();
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		    owner.progressDialog.show();
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		    String title = owner.webView.getTitle();
		    // An empty or null page title leaves the previous text in place, which starts as
		    // "Facebook".
		    if (title != null && title.length() > 0) {
				owner.titleView.setText(title);
		    }
		    owner.progressDialog.dismiss();
		}
    }

    public FacebookAuthDialog(Activity context,String url, FacebookClient.AuthCallback listener3,String description, String link, String folder) {
		super(context);
		this.url = url;
		this.listener = listener3;
		this.description=description;
		this.link=link;
		this.folder=folder;
    }
    @Override
    public final void onBackPressed() {
	// The cancel is reported before the dismissal. Removing the views detaches the WebView from
	// the container.
	listener.onCancel();
	container.removeAllViews();
	super.onBackPressed();
    }

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.progressDialog = new ProgressDialog(getContext());
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.progressDialog.setMessage("Loading...");
		this.container = new LinearLayout(getContext());
		this.container.setOrientation(LinearLayout.VERTICAL);
		// This must be requested before content is added by addContentView at the end, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable icon = getContext().getResources().getDrawable(R.drawable.icon_push_facebook);
		this.titleView = new TextView(getContext());
		this.titleView.setText("Facebook");
		this.titleView.setTextColor(-1);
		this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
		this.titleView.setBackgroundColor(-9599820);
		this.titleView.setPadding(6, 4, 4, 4);
		this.titleView.setCompoundDrawablePadding(6);
		this.titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		this.container.addView(this.titleView);
		// The WebView is added after titleView, so the title bar sits above it.
		setupWebView();
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		float scale = getContext().getResources().getDisplayMetrics().density;
		float[] margins = getContext().getResources().getConfiguration().orientation == 2 ? landscapeMargins : portraitMargins;
		// For example, at density 2.0 in portrait, 80 px is taken off the width and 120 px off the
		// height. The +0.5 rounds to the nearest pixel.
		LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(width - ((int) ((margins[0] * scale) + 0.5f)), height - ((int) ((margins[1] * scale) + 0.5f)));
		addContentView(this.container, linearLayoutParams);
	}

    private void setupWebView() {
	this.webView = new WebView(getContext());
	this.webView.setVerticalScrollBarEnabled(false);
	this.webView.setHorizontalScrollBarEnabled(false);
	this.webView.setWebViewClient(new AuthWebViewClient());
	this.webView.getSettings().setJavaScriptEnabled(true);
	// The first key=value pair sets page, and each later pair overwrites targetId, so the last one
	// wins. Pieces without a value are skipped. For example, "a=5&b=42" gives page 5 and targetId
	// 42, so the picture is .../tweetpic/<folder>/42/page_5.jpg.
	if(link!=null && link.length() > 0){
		String page="";
		String targetId="";
		String[] queries=URLDecoder.decode(this.link).split("&");
		for (String query : queries) {
			String[] split = query.split("=");
			if (split.length >= 2) {
				if(page.equals(""))
					page=split[1];
				else
					targetId= split[1];
			}
		}
		// A blank folder leaves out the folder path segment entirely.
		String folderPath= !folder.trim().equals("") ? folder+"/" : "";
		String picture=AppConfig.baseUrl+"/tweetpic/"+folderPath+targetId+"/page_"+page+".jpg";
		// The appended parameters begin with "&", so url must already carry a query string.
		this.url+="&description="+URLEncoder.encode(this.description)+"&link="+this.link+"&picture="+URLEncoder.encode(picture);
	}
	this.webView.loadUrl(this.url);
	this.webView.setLayoutParams(fillLayoutParams);
	this.container.addView(this.webView);
    }
}
