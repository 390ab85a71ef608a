/*
 * Supplies the five rows of the share list, each row a label and an icon. The first row it builds
 * also sets up a Facebook session, client and login button. After postFeed publishes, a chain of
 * callbacks runs: FeedPostCallback requests the new post by id, PostIdCallback requests its
 * message, and MessageCallback parses the author and text and posts a report form. The activity,
 * library and feed fields are filled in from PushListView before use.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.edu.ncl.reader.R;

public final class PushAdapter extends BaseAdapter
{
	// labels and icons of the share targets
	private String[] labels;
	/**
	 * icons[i] pairs with labels[i]; both hold five entries, and getCount uses the length of
	 * labels.
	 */
	private int[]    icons;
	// the LayoutInflater of Push Adapter
	private LayoutInflater inflater;
	EpubBook  library;
	private Context context;

	Activity  activity;
	private FacebookSession session;
	private FacebookClient requester;
	/**
	 * Lets MessageCallback send its report only once until PushListView.setFbPosted(false) clears
	 * it.
	 */
	boolean    feedPosted;
	String     feedDescription;
	String     feedUrl;
	
	public  FacebookLoginButton loginButton;
	/**
	 * Set at the end of the first getView so the Facebook setup runs once per adapter.
	 */
	private boolean initialized = false;
	
	public PushAdapter(Context context)
	{
		this.context = context;
		// create a LayoutInflater for this
		inflater = LayoutInflater.from(this.context);
		// retrieve the labels
		labels = new String[5];
		labels[0] = this.context.getResources().getString(R.string.pushList_email);
		labels[1] = this.context.getResources().getString(R.string.pushList_facebook);
		labels[2] = this.context.getResources().getString(R.string.pushList_plurk);
		labels[3] = this.context.getResources().getString(R.string.pushList_google);
		labels[4] = this.context.getResources().getString(R.string.pushList_help);
		// retrieve the icons
		icons = new int[5];
		icons[0] = R.drawable.icon_push_mail;
		icons[1] = R.drawable.icon_push_facebook;
		icons[2] = R.drawable.icon_push_plurk;
		icons[3] = R.drawable.icon_push_google_plus;
		icons[4] = R.drawable.icon_push_help;
	}

	@Override
	public final int getCount()
	{
		return this.labels.length;
	}

	@Override
	public final Object getItem(int position)
	{
		// There are no item objects; rows are built from labels and icons by position alone.
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		PushViewHolder holder;

		// A new row is inflated and given a holder stored in its tag; a recycled row reuses that
		// holder's views.
		if(view == null)
		{
			view = this.inflater.inflate(R.layout.push_list, null);

			// Creating and assign the ViewHolder
			holder = new PushViewHolder();
			holder.icon = (ImageView)(view.findViewById(R.id.push_list_icon));
			holder.label = (TextView)(view.findViewById(R.id.push_list_text));

			view.setTag(holder);
		}
		else
		{
			holder = (PushViewHolder)view.getTag();
		}

		holder.label.setText(this.labels[position]);
		holder.label.setTextColor(Color.WHITE);
		holder.label.setTextSize(14);

		holder.icon.setImageDrawable(this.context.getResources().getDrawable(this.icons[position]));
		
		// facebook initialization
		if(initialized == false)
		{
			// Runs on whichever row is built first: the login button is looked up in that row's
			// view and set up with the activity field as it stands at that moment.
			FacebookManager.initialize();
			session = new FacebookSession("YOUR_FACEBOOK_APP_ID");
			requester = new FacebookClient(session);
			// restore session
			PushListAdapter.ViewHolder.restoreSession(session, view.getContext());
			
			FacebookManager.addListener(new FeedPoster());
			FacebookManager.addListener(new SessionListener());

			loginButton = (FacebookLoginButton)view.findViewById(R.id.loginButton);
			loginButton.setup(activity, session, new String[0]);
			
			this.initialized = true;
		}

		return view;
	}
	
	final class FeedPoster implements LoginListener
	{
		private PushAdapter adapter = PushAdapter.this;
		
		@Override
		public final void postFeed()
		{
			FacebookSession session = this.adapter.session;
			FeedPostCallback listener = this.adapter.new FeedPostCallback();
			
			Bundle params = new Bundle();
			// Publishes to "feed" with an empty bundle plus the description, url and library path,
			// so library must already be set; the result arrives in FeedPostCallback.
			session.publish(this.adapter.activity, "feed", params, listener,
					this.adapter.feedDescription, this.adapter.feedUrl, this.adapter.library.path);
		}
	}
	
	final class FeedPostCallback extends FacebookCallback
	{
		private PushAdapter adapter = PushAdapter.this;
		
		@Override
		public final void onSuccess(Bundle values)
		{
			String postId = values.getString("post_id");
			
			// Without a post_id the chain stops and no further request is made.
			if(postId != null)
			{
				this.adapter.requester.request(postId, this.adapter.new PostIdCallback());
			}
		}
	}
	
	final class PostIdCallback extends GraphListener
	{
		private PushAdapter adapter = PushAdapter.this;
		
		@Override
		public final void onResponse(String response)
		{
			try
			{
				// convert json string to JSONObject and get the post id to find the message
				String messageId = JsonParser.parse(response).getString("id");

				// The post's "id" is requested again, and MessageCallback handles that response; a
				// parse failure ends the chain without any report.
				this.adapter.requester.request(messageId, this.adapter.new MessageCallback());
			}
			catch(JSONException e)
			{
			}
			catch(FacebookException e)
			{
				e.getMessage();
			}
		}
	}

	final class SessionListener implements ActionCallback
	{
		private PushAdapter adapter = PushAdapter.this;
	}
	
	final class MessageCallback extends GraphListener
	{
		private PushAdapter adapter = PushAdapter.this;
		
		@Override
		public final void onResponse(String response)
		{
			try
			{
				// convert json string to JSONObject
				JSONObject jobject = JsonParser.parse(response);
				// get the user name and the message
				String username = jobject.getJSONObject("from").getString("name");
				String message  = jobject.getString("message");
				
				String credit = "";
				String url = "";
				
				// The decoded feedUrl is split into key=value pairs: the first value becomes
				// credit, and each later one overwrites url, so "a=1&b=2&c=3" gives credit "1" and
				// url "3". A pair with no value, such as "a=", is skipped.
				String[] params = URLDecoder.decode(this.adapter.feedUrl).split("&");
				
				for(String param : params)
				{
					String[] pair = param.split("=");
					
					if(pair.length >= 2)
					{
						if(credit.equals(""))
						{
							credit = pair[1];
						}
						else
						{
							url = pair[1];
						}
					}		
				}
				
				// Marks the feed as reported before posting, so a repeated response sends nothing
				// until the flag is cleared.
				if(this.adapter.feedPosted == false)
				{
					this.adapter.feedPosted = true;

					ReportHelper reportHelper = new ReportHelper();
					reportHelper.postForm(credit, url, username, message);
				}
			}
			catch(JSONException e)
			{
				
			}
			catch(FacebookException e)
			{
				e.getMessage();
			}
		}
	}
	
	/**
	 * Cached in each row's tag so that recycled rows skip findViewById.
	 */
	public static final class PushViewHolder
	{
		TextView label;
		ImageView icon;
	}
}
