/*
 * Declares what a toolbar host must support: attaching a menu presenter and its callback, setting
 * icon, logo and title, resetting, and taking a window callback.
 */
package app.reader;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.Window;

public interface ToolbarCallbacks
{

    void initMenuPresenter(final Menu menu, final MenuBuilder.MenuCallback cb);

    void setIcon(final Drawable icon);

    void setIconResource(final int resId);

    void setLogo(final int logoId);

    void setTitle(final CharSequence title);

    void reset();

    void setWindowCallback(final Window.Callback cb);

}
