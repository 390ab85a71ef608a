package app.reader;

import android.content.Intent;

import activity.LibraryActivity;
import activity.SplashActivity;

public final class SplashThread extends Thread {
    private SplashActivity activity;

    public SplashThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            int waited = 0;
            while (activity.dismissOnTouch && waited < activity.splashDelayMs) {
                sleep(100);
                waited += 100;
            }
        } catch (InterruptedException e) {
        }
        activity.startActivity(new Intent(activity, LibraryActivity.class));
        activity.finish();
    }
}
