/*
 * A progress bar with a legend text for one book's download. onTaskUpdate receives DownloadRequest
 * updates, ignores those for other books and posts the book's score to the UI thread via
 * LegendProgressRunnable. setProgress hides the bar when it reaches 100. fadeOutLegend shows the
 * legend and fades it out over 500 ms.
 */
package app.reader;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressLegendView extends LinearLayout implements
        TaskListener {
    /**
     * Updates are matched by comparing the request book's serverKey with this id. Until
     * setUsingBookId is called, no update matches.
     */
    private String bookId;
    public Button firstButton;
    public Button secondButton;
    public ProgressBar progressBar;
    public TextView legendView;
    public Button thirdButton;

    public ProgressLegendView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public void setUsingBookId(String s) {
        bookId = s;
    }

    public void setProgress(int i) {
        progressBar.setProgress(i);
        // Only exactly 100 hides the bar. Lower values leave it in its current state.
        if (i == 100)
            progressBar.setVisibility(View.GONE);
    }

    public void setLegend(String s) {
        legendView.setText(s);
    }

    public final void fadeOutLegend() {
        legendView.setVisibility(View.VISIBLE);
        // The legend is made visible first so the fade runs from full opacity, and
        // LegendFadeOutListener sets it to GONE at the end.
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        alphaanimation.setDuration(500L);
        alphaanimation
                .setAnimationListener(new LegendFadeOutListener(this));
        legendView.startAnimation(alphaanimation);
    }

    @Override
    public final void onTaskUpdate(DownloadRequest downloadrequest) {
        if (downloadrequest.book.serverKey.equals(bookId)) {
            Float float1 = downloadrequest.book.getScore(downloadrequest.book
                    .getLastQuery());
            // View.post runs the runnable on the UI thread, so updates can arrive from a worker
            // thread.
            progressBar.post(new LegendProgressRunnable(this, float1));
        }
    }
}
