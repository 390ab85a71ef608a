/*
 * When a typeface finishes loading, takes the waiting callback list for its key out of
 * TypefaceCache.pending while holding TypefaceCache.lock. It then hands the typeface to each
 * callback in that list.
 */
package app.reader;

import android.graphics.Typeface;

import java.util.ArrayList;

final class TypefaceLoadCallback
    implements FontRequests.FontCallback<Typeface>
{

    TypefaceLoadCallback(String s)
    {
        key = s;
    }

    @Override
    public final void onTypefaceLoaded(Typeface typeface)
    {
        ArrayList arraylist;
        int i;
        synchronized (TypefaceCache.lock)
        {
            arraylist = (ArrayList)TypefaceCache.pending.get(key);
            TypefaceCache.pending.remove(key);
            i = 0;
        }
        // The callbacks are called after the lock is released. This loop needs a list to have been
        // registered for the key, because a missing list is null here.
        for (; i < arraylist.size(); i++)
            ((FontRequests.FontCallback)arraylist.get(i)).onTypefaceLoaded(typeface);
    }

    final String key;
}
