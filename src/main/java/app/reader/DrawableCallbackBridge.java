/*
 * Forwards a child drawable's invalidate, schedule and unschedule requests to the AnimatedDrawable
 * given at construction. That drawable re-issues them as its own through invalidateSelf,
 * scheduleSelf and unscheduleSelf. The requesting drawable argument is ignored.
 */
package app.reader;

import android.graphics.drawable.Drawable;

class DrawableCallbackBridge implements Drawable.Callback {
    final AnimatedDrawable drawableHost;

    DrawableCallbackBridge(AnimatedDrawable drawableHost) {
        this.drawableHost = drawableHost;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        drawableHost.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long timeoutMs) {
        drawableHost.scheduleSelf(runnable, timeoutMs);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        drawableHost.unscheduleSelf(runnable);
    }
}
