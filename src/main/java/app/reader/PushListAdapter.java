/*
 * Renders push list rows, taking each label and icon by position from the panel's arrays and
 * reusing inflated rows through holder tags. On the first getView call it also sets up Facebook.
 * It creates a session and client, restores saved token and expiry into the session, registers two
 * listeners, and sets up the login button found in that row.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

final class PushListAdapter extends ArrayAdapter<String> {
    /**
     * Reassigned on every getView call and read only within that call.
     */
    private ViewHolder holder;
    private JsonUtil owner;

    PushListAdapter(JsonUtil parser, Context context,
            String[] items) {
        super(context, R.layout.push_list, items);
        this.owner = parser;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) owner.panel
                .getApplicationContext().getSystemService(
                        "layout_inflater");
        // A null convertView means there is no recycled row, so the children are looked up once
        // and cached in a holder stored as the tag. Recycled rows reuse the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.push_list, null);
            holder = new ViewHolder();
            holder.icon = ((ImageView) convertView.findViewById(R.id.img));
            holder.title = ((TextView) convertView.findViewById(R.id.text));
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        // position indexes both pushLabels and pushIcons, so each array needs at least as many
        // entries as the items passed to the constructor.
        holder.title.setText(owner.panel.pushLabels[position]);
        holder.icon.setImageDrawable(owner.panel.getResources().getDrawable(
                owner.panel.pushIcons[position]));
        // The Facebook session and login button are set up only once.
        if (!owner.facebookReady) {
            owner.panel.bookState = new FacebookSession("YOUR_FACEBOOK_APP_ID");
            owner.panel.bookDataLoader = new FacebookClient(
                    owner.panel.bookState);
            ViewHolder
                    .restoreSession(owner.panel.bookState, convertView.getContext());
            FacebookManager.addListener(owner.new SessionListener());
            FacebookManager.addListener(owner.new SessionStateListener());
            // The login button comes from whichever row's view triggered the first call.
            owner.panel.pageRenderer =
                    ((FacebookLoginButton) convertView
                            .findViewById(R.id.facebook_login_button));
            owner.panel.pageRenderer.setup(owner.panel,
                    owner.panel.bookState,
                    new String[0]);
            owner.facebookReady = true;
        }
        return convertView;
    }

    public final class ViewHolder {
        ImageView icon;
        private PushListAdapter owner;
        TextView title;

        ViewHolder(PushListAdapter adapter) {
            this.owner = adapter;
        }

        public ViewHolder() {}

        /**
         * Copies the token (null if absent) and expiry (0 if absent) from the "facebook-session"
         * preferences into the session, then reports session.isOpened(). getView ignores that
         * result.
         */
        public static boolean restoreSession(FacebookSession session, Context context) {
            SharedPreferences prefs = context.getSharedPreferences("facebook-session", 0);
            String accessToken = prefs.getString("access_token",
                    null);
            try {
                session.accessToken = accessToken;
            } catch (Exception e) {
                throw e;
            }
            session.expires = prefs.getLong("expires_in", 0L);
            return session.isOpened();
        }
    }
}
