package app.reader;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.Window;

public interface DecorToolbar {

    void setTitle(CharSequence title);

    void setWindowCallback(Window.Callback callback);

    void setLogo(int resId);

    void setIcon(Drawable icon);

    void setIconResource(int resId);

    void reset();

    void initMenuPresenter(Menu menu, MenuBuilder.MenuCallback callback);
}
