/*
 * Rotates a list of NameValue entries through this TextView. setMarqueeList shows the entry at
 * currentIndex, attaches the click listener and starts a Timer. On each tick, MarqueeTask advances
 * currentIndex on the timer thread and posts a MarqueeUpdateRunnable, which changes the text and
 * replays the fade-in on the UI thread. release cancels the timer, ending its thread, and drops
 * the list and the animation.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Marquee跑马灯
 */
public class MarqueeTextView extends TextView {
    private Timer timer;
    List<NameValue> marqueeItems = new ArrayList<NameValue>();
    int currentIndex = 0;
    AnimationSet animationSet;

    Context context;
    String vendorId;

    public MarqueeTextView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public void setMarqueeList(List<NameValue> marqueeItems) {
        if (marqueeItems == null) return;
        this.marqueeItems = marqueeItems;
        // The position is kept across list updates unless the new list is too short; for example,
        // index 5 with a three-entry list restarts at 0.
        if (currentIndex >= marqueeItems.size()) {
            currentIndex = 0;
        }

        this.setGravity(Gravity.CENTER_VERTICAL);
        //淡入动画
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(1000);
        // One-second fade from transparent to opaque, replayed on each change.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alpha);
        if (this.marqueeItems.size() > currentIndex) {
            this.setText(this.marqueeItems.get(currentIndex).value);
        }

        this.setOnClickListener(new MarqueeClickListener(this));

        //循环Marquee
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        // The old timer is canceled above before this one is created, so only one task advances
        // the index.
        timer = new Timer();
        // The first tick comes after 10 ms, so the entry set above is replaced by the next one
        // almost at once; later ticks come every 10 seconds.
        timer.schedule(new MarqueeTask(), 10, 10000L);
    }

    public final void release() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = null;

        if (marqueeItems != null) {
            marqueeItems.clear();
        }
        marqueeItems = null;
        animationSet = null;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    final class MarqueeTask extends TimerTask {
        final MarqueeTextView marqueeView = MarqueeTextView.this;

        public final void run() {
            List<NameValue> items = marqueeItems;
            if (items == null) {
                return;
            }
            // With three entries, index 2 wraps to 0 and index 0 moves to 1; an empty list matches
            // neither test and posts nothing.
            if (items.size() - 1 == currentIndex) {
                currentIndex = 0;
            } else if ((items.size() - 1) > currentIndex) {
                currentIndex = currentIndex + 1;
            }
            //显示Marquee
            if (items.size() > currentIndex) {
                // The timer runs off the UI thread, so the view change is posted to the UI thread.
                post(new MarqueeUpdateRunnable(this));
            }
        }
    }
}
