/*
 * Resources wrapper that tints each drawable it loads, using DrawableTinter and the context it was
 * created with.
 */
package app.reader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

final class TintedResources extends WrappedResources {
    private final WeakReference<Context> contextRef;

    public TintedResources(TintContext context, Resources resources) {
        super(resources);
        // The context is held weakly so this wrapper does not keep it alive. Once it is collected,
        // drawables come back untinted.
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public final Drawable getDrawable(int id) throws Resources.NotFoundException {
        Drawable d = super.getDrawable(id);
        Context context = (Context) this.contextRef.get();
        // A null drawable or a context that has been collected skips tinting, and d is returned as
        // loaded.
        if (!(d == null || context == null)) {
            DrawableTinter.getInstance();
            DrawableTinter.tintDrawable(context, id, d);
        }
        return d;
    }
}
