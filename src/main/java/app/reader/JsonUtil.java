package app.reader;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtil implements View.OnClickListener {
	final ControlPanel panel;
	boolean facebookReady = false;

	JsonUtil(ControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.pushAdapter = new PushListAdapter(this, panel, panel.pushLabels);
		new AlertDialog.Builder(panel).setAdapter(panel.pushAdapter, new ShareChoiceListener(this)).show();
	}

	final class SessionListener implements LoginListener {
		@Override
		public final void postFeed() {
			panel.bookState.publish(panel, "feed", new Bundle(), new FeedCallback(), panel.shareMessage,
					panel.encodedText, panel.library.path);
		}
	}

	final class SessionStateListener implements ActionCallback {
	}

	final class FeedCallback extends FacebookCallback {
		@Override
		public final void onSuccess(Bundle values) {
			String postId = values.getString("post_id");
			if (postId != null) {
				panel.bookDataLoader.request(postId, new PostCallback());
			}
		}
	}

	final class PostCallback extends GraphListener {
		@Override
		public final void onResponse(String response) {
			try {
				JSONObject post = JsonParser.parse(response);
				String credit = "";
				String url = "";
				for (String param : URLDecoder.decode(panel.encodedText).split("&")) {
					String[] pair = param.split("=");
					if (pair.length >= 2) {
						if (credit.equals("")) {
							credit = pair[1];
						} else {
							url = pair[1];
						}
					}
				}
				if (!panel.shareFlag) {
					panel.shareFlag = true;
					new ReportHelper().postForm(credit, url, post.getJSONObject("from").getString("name"), post.getString("message"));
				}
			} catch (JSONException e) {
			} catch (FacebookException e) {
				e.getMessage();
			}
		}
	}
}
