/*
 * An image button that shows a login or logout picture for a FacebookSession and starts
 * authorization when tapped. setup must run before any click, because the click handler reads the
 * activity, session and permissions it stores. setup picks the first image from the session's open
 * state and registers one SessionUpdateListener with FacebookManager as both login and auth
 * listener. That listener later switches to the logout image and saves the token. A tap on a
 * closed session installs a new LoginListener as the session's callback, and that listener passes
 * each outcome back to FacebookManager.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class FacebookLoginButton extends ImageButton {
   private FacebookLoginButton.SessionUpdateListener sessionListener = new FacebookLoginButton.SessionUpdateListener();
   private Activity activity;
   private FacebookSession session;
   private String[] permissions;
   private Handler handler;

   public FacebookLoginButton(Context context) {
      super(context);
   }

   public FacebookLoginButton(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public FacebookLoginButton(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public final void setup(Activity activity, FacebookSession session, String[] permissions) {
      this.activity = activity;
      this.session = session;
      this.permissions = permissions;
      // Handler() binds to the looper of the calling thread, so setup has to be called from a
      // thread that has one, normally the UI thread.
      this.handler = new Handler();
      // Color 0 is fully transparent, so only the drawable is visible.
      this.setBackgroundColor(0);
      this.setAdjustViewBounds(true);
      int imageRes;
      if(session.isOpened()) {
         imageRes = tw.edu.ncl.reader.R.drawable.logout_button;
      } else {
         imageRes = tw.edu.ncl.reader.R.drawable.login_button;
      }

      this.setImageResource(imageRes);
      this.drawableStateChanged();
      FacebookManager.addLoginListener(this.sessionListener);
      FacebookManager.addListener(this.sessionListener);
      this.setOnClickListener(new FacebookLoginButton.LoginClickListener());
   }

   final class SessionUpdateListener implements FacebookManager.LoginStateListener, FacebookManager.AuthListener {
      private FacebookLoginButton button = FacebookLoginButton.this;

      // Switches to the logout image and stores the session token
      @Override
      public final void onSessionOpened() {
         this.button.setImageResource(tw.edu.ncl.reader.R.drawable.logout_button);
         FacebookSession session = this.button.session;
         // Mode 0 is MODE_PRIVATE, and commit writes synchronously. session.expires is stored
         // under "expires_in", so readers of this file must use these exact keys.
         SharedPreferences.Editor editor = this.button.getContext().getSharedPreferences("facebook-session", 0).edit();
         editor.putString("access_token", session.getAccessToken());
         editor.putLong("expires_in", session.expires);
         editor.commit();
      }
   }

   /**
    * Callback for one authorize attempt. It only forwards the outcome: success refreshes
    * FacebookManager's state, and either kind of error or a cancel reports a failure.
    */
   final class LoginListener implements FacebookSession.SessionCallback {
      private FacebookLoginButton button;

      private LoginListener() {
         this.button = FacebookLoginButton.this;
      }

      @Override
      public final void onLoginSuccess(Bundle values) {
         FacebookManager.refreshState();
      }

      @Override
      public final void onLoginError(FacebookError error) {
         error.getMessage();
         FacebookManager.reportFailure();
      }

      @Override
      public final void onLoginError(FacebookException exception) {
         exception.getMessage();
         FacebookManager.reportFailure();
      }

      @Override
      public final void onLoginCancel() {
         FacebookManager.reportFailure();
      }
   }

   final class LoginClickListener implements View.OnClickListener {
      private FacebookLoginButton button = FacebookLoginButton.this;

      @Override
      public final void onClick(View view) {
         FacebookSession session;
         // An already open session is not authorized again; the tap only asks FacebookManager to
         // refresh its state.
         if((session = this.button.session).isOpened()) {
            FacebookManager.refreshState();
         } else {
            Activity activity = this.button.activity;
            String[] permissions = this.button.permissions;
            // The callback has to be set before authorize so that this attempt's result reaches
            // it; each tap on a closed session replaces the previous listener.
            session.loginCallback = this.button.new LoginListener();
            // The token arrives later through the callback; only a first attempt that could not
            // start waits and authorizes again
            if(!session.authorize(activity, session.requestCode, permissions)) {
               try {
                  Thread.sleep(3000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               // The retry goes through the overload that takes no request code, and its return
               // value is not checked.
               session.authorize(activity, permissions);
            }

         }
      }
   }
}
