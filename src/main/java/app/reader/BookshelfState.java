package app.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.webkit.WebView;

import tw.edu.ncl.reader.R;

/**
 * 圖書館登入對話框：帳號密碼登入，或以圖書館的登入網頁 (SSO) 登入。
 */
public final class BookshelfState extends Dialog {
	public Context context;
	public EpubBook book;
	public WebView webView;
	public EditText usernameField;
	public EditText passwordField;
	private EditText storeField;
	public CheckBox agreeCheckBox;
	private View progress;
	public String selectedLibrary;
	public BroadcastReceiver receiver;
	public Intent intent;
	public boolean changed;
	public boolean confirmed;
	public Handler handler = new Handler();
	public String firstField;
	public String secondField;
	public String thirdField;

	public BookshelfState(Context context, EpubBook book) {
		super(context);
		this.context = context;
		this.book = book;
		setTitle(book.rootTitle);
		setContentView(R.layout.login_dialog);
		usernameField = (EditText) findViewById(R.id.login_user_field);
		passwordField = (EditText) findViewById(R.id.login_password_field);
		storeField = (EditText) findViewById(R.id.login_store_field);
		agreeCheckBox = (CheckBox) findViewById(R.id.login_agree_check);
		progress = findViewById(R.id.login_progress);
		webView = (WebView) findViewById(R.id.login_web_view);
		findViewById(R.id.login_submit_button).setOnClickListener(new LoginClickListener(this));
		findViewById(R.id.login_cancel_button).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.login_terms_text).setOnClickListener(new ActivityClickListener(this));

		Spinner spinner = (Spinner) findViewById(R.id.login_library_spinner);
		if (book.resourceNames != null && book.resourceNames.size() > 0) {
			ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context,
					android.R.layout.simple_spinner_item, book.resourceNames.toArray());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		} else {
			spinner.setVisibility(View.GONE);
		}

		if (book.isbn != null && book.isbn.length() > 0) {
			findViewById(R.id.login_form).setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new SubmitRunnable(), "ssoHTML");
			webView.setWebViewClient(new LoginWebViewClient(this));
			showProgress(this);
			UrlCheckTask task = new UrlCheckTask(book.isbn);
			task.listeners.add(new LoadUrlCallback(this, task));
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public static boolean isInvalidInput(String input) {
		return !input.equals(HtmlEscaper.escape(input));
	}

	static void hideProgress(BookshelfState state) {
		state.progress.setVisibility(View.GONE);
	}

	static void showProgress(BookshelfState state) {
		state.progress.setVisibility(View.VISIBLE);
	}

	static void startLogin(BookshelfState state, EpubBook library, String user, String pass, String store) {
		LibraryLoginTask task = new LibraryLoginTask(state.context, user, store, pass, state.selectedLibrary, library);
		task.listeners.add(new LoginCompleteCallback(state, task));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	static void showPolicyPage(BookshelfState state) {
		String baseUrl = state.book.getBaseDirectory();
		state.webView.setVisibility(View.VISIBLE);
		state.webView.loadUrl(baseUrl.endsWith("/") ? baseUrl + "policy_app.jsp" : baseUrl + "/policy_app.jsp");
	}

	static EditText getStoreField(BookshelfState state) {
		return state.storeField;
	}

	static void setReceiver(BookshelfState state, BroadcastReceiver receiver) {
		state.receiver = receiver;
	}

	static void handleLoginResult(BookshelfState state, String message) {
		state.confirmed = CacheManager.findKeyByPrefix(state.book.path) != null;
		state.changed = state.confirmed;
		if (!state.confirmed) {
			new AlertDialog.Builder(state.context)
					.setMessage(message != null && message.length() > 0 ? message : state.context.getString(R.string.login_failed))
					.setPositiveButton(R.string.ok, null).show();
		}
	}

	static EpubBook getLibrary(BookshelfState state) {
		return state.book;
	}

	/** 接收 SsoLoginService 以 HTTP 認證取得的登入資料 */
	public final class AuthBroadcastReceiver extends BroadcastReceiver {
		AuthBroadcastReceiver(byte unused) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			startLogin(BookshelfState.this, book,
					extras.getString(SsoLoginService.decodeString((byte) 81, SsoLoginService.encoded[20], SsoLoginService.encoded[12])),
					extras.getString(SsoLoginService.decodeString((byte) 81, SsoLoginService.encoded[20], SsoLoginService.encoded[17])),
					extras.getString(SsoLoginService.decodeString((byte) 81, SsoLoginService.encoded[104], (byte) (SsoLoginService.encoded[104] | 98))));
		}
	}

	/** 登入網頁成功頁的內容：取出帳號、連線代碼與館別後登入 */
	public final class SubmitRunnable implements Runnable {
		final BookshelfState state = BookshelfState.this;
		private String content;

		@JavascriptInterface
		public void parseURLContent(String content) {
			this.content = content;
			handler.post(this);
		}

		@Override
		public void run() {
			firstField = null;
			secondField = null;
			thirdField = null;
			for (String token : content.split(">")) {
				if (token.contains("\"uid\"")) {
					firstField = SsoLoginService.extractValue(token);
				} else if (token.contains("\"sid\"")) {
					secondField = SsoLoginService.extractValue(token);
				} else if (token.contains("\"colib\"")) {
					thirdField = SsoLoginService.extractValue(token);
				}
			}
			if (firstField != null && firstField.length() > 0 && secondField != null && secondField.length() > 0) {
				handler.post(new TrimAndSubmitTask(this));
				return;
			}
			new AlertDialog.Builder(context).setTitle(R.string.dialog_notice_title)
					.setMessage(R.string.login_session_error_message)
					.setPositiveButton(R.string.login_retry, new CookieResetClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, new PostDismissClickListener(this)).show();
		}
	}
}
