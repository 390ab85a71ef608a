package app.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar of navigation button, logo, title and subtitle, and the action menu, left to right. Views
 * without content stay hidden.
 */
public class Toolbar extends LinearLayout {
    CharSequence title;
    CharSequence subtitle;
    ImageButton navButton;
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ActionMenuView menuView;
    private int popupTheme;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.navButton = new ImageButton(context, null, android.R.attr.borderlessButtonStyle);
        this.navButton.setVisibility(View.GONE);
        addView(this.navButton);
        this.logoView = new ImageView(context);
        this.logoView.setVisibility(View.GONE);
        addView(this.logoView);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        this.titleView = new TextView(context);
        this.titleView.setSingleLine();
        this.titleView.setVisibility(View.GONE);
        titles.addView(this.titleView);
        this.subtitleView = new TextView(context);
        this.subtitleView.setSingleLine();
        this.subtitleView.setVisibility(View.GONE);
        titles.addView(this.subtitleView);
        addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        this.menuView = new ActionMenuView(context);
        addView(this.menuView);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        this.titleView.setText(title);
        this.titleView.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        this.subtitleView.setText(subtitle);
        this.subtitleView.setVisibility(subtitle != null && subtitle.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setTitleTextAppearance(Context context, int resId) {
        this.titleView.setTextAppearance(context, resId);
    }

    public void setSubtitleTextAppearance(Context context, int resId) {
        this.subtitleView.setTextAppearance(context, resId);
    }

    public void setLogo(Drawable drawable) {
        this.logoView.setImageDrawable(drawable);
        this.logoView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    public void setNavigationIcon(Drawable icon) {
        this.navButton.setImageDrawable(icon);
        this.navButton.setVisibility(icon != null ? View.VISIBLE : View.GONE);
    }

    public void setNavigationContentDescription(int resId) {
        setNavigationContentDescription(resId != 0 ? getContext().getText(resId) : null);
    }

    public void setNavigationContentDescription(CharSequence description) {
        this.navButton.setContentDescription(description);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        this.navButton.setOnClickListener(listener);
    }

    public void setContentInsetsRelative(int contentInsetStart, int contentInsetEnd) {
        setPaddingRelative(contentInsetStart, getPaddingTop(), contentInsetEnd, getPaddingBottom());
    }

    public void setPopupTheme(int resId) {
        this.popupTheme = resId;
    }

    /**
     * The presenter lays the menu's action items into the menu view; popups use the popup theme.
     */
    public void setMenu(ActionMenu menu, MenuPresenter presenter) {
        Context popupContext = this.popupTheme != 0 ? new ContextThemeWrapper(getContext(), this.popupTheme) : getContext();
        this.menuView.menu = menu;
        presenter.menuView = this.menuView;
        presenter.initForMenu(popupContext, menu);
        presenter.flagActionItems();
        presenter.updateMenuView(false);
    }
}
