package app.reader;

import android.graphics.Typeface;

import java.util.ArrayList;

final class TypefaceCache {
    static final Object lock = new Object();
    static final SimpleMap<String, ArrayList<FontRequests.FontCallback<Typeface>>> pending = new SimpleMap<>();
}
