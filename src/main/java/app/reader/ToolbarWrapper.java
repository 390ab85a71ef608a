/*
 * Adapts a Toolbar to the DecorToolbar interface in the way an action bar is driven. The
 * constructor copies the toolbar's title, subtitle and navigation icon, then overlays values from
 * the ActionBar style attributes. A bitmask of display options decides what is shown, and
 * setDisplayOptions applies only the bits that change. It delegates to updateLogo, updateNavIcon
 * and updateNavDescription, which work out the toolbar's drawables and description from the stored
 * fields. NavigationClickListener reads title, windowCallback and menuPrepared from here.
 */
package app.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import tw.edu.ncl.reader.R;

public final class ToolbarWrapper implements DecorToolbar {
   Toolbar toolbar;
   CharSequence title;
   Window.Callback windowCallback;
   boolean menuPrepared;
   private CharSequence subtitle;
   private View customView;
   private Drawable icon;
   private Drawable logo;
   private Drawable navIcon;
   private Drawable homeAsUpIndicator;
   private CharSequence navDescription;
   private int defaultNavRes = 0;
   private int navDescriptionRes = 0;
   private int displayOptions;
   private boolean titleSet;
   private MenuPresenter menuPresenter;

   public ToolbarWrapper(Toolbar toolbar) {
      this.toolbar = toolbar;
      this.title = toolbar.title;
      this.subtitle = toolbar.subtitle;
      // A title present on the toolbar or in the style locks it, so later setTitle calls do
      // nothing; a style title "Library" keeps setTitle("Home") from showing.
      this.titleSet = this.title != null;
      this.navIcon = toolbar.navButton != null?toolbar.navButton.getDrawable():null;
      Context context = toolbar.getContext();
      int[] attrs = StyleableAttrs.ActionBar;
      TintTypedArray styled = new TintTypedArray(context, context.obtainStyledAttributes(null, attrs, 2130772036, 0));
      this.homeAsUpIndicator = styled.getDrawable(StyleableAttrs.ActionBar_homeAsUpIndicator);
      int index = StyleableAttrs.ActionBar_title;
      CharSequence text;
      if(!TextUtils.isEmpty(text = styled.typedArray.getText(index))) {
         this.titleSet = true;
         this.title = text;
         // displayOptions is still 0 while the constructor reads these attributes, so the title
         // and subtitle are not pushed here; setDisplayOptions pushes them when bit 8 turns on.
         if((this.displayOptions & 8) != 0) {
            this.toolbar.setTitle(text);
         }
      }

      index = StyleableAttrs.ActionBar_subtitle;
      if(!TextUtils.isEmpty(text = styled.typedArray.getText(index))) {
         this.subtitle = text;
         if((this.displayOptions & 8) != 0) {
            this.toolbar.setSubtitle(text);
         }
      }

      index = StyleableAttrs.ActionBar_logo;
      Drawable drawable;
      if((drawable = styled.getDrawable(index)) != null) {
         this.logo = drawable;
         // With options still 0, updateLogo clears the toolbar logo at this point. The later
         // setDisplayOptions call sets the right drawable if bit 1 or 2 is on.
         this.updateLogo();
      }

      drawable = styled.getDrawable(StyleableAttrs.ActionBar_icon);
      if(drawable != null) {
         this.icon = drawable;
         this.updateLogo();
      }

      // The style's up indicator is used only when the toolbar had no navigation icon of its own.
      if(this.navIcon == null && this.homeAsUpIndicator != null) {
         this.navIcon = this.homeAsUpIndicator;
         this.updateNavIcon();
      }

      index = StyleableAttrs.ActionBar_displayOptions;
      this.setDisplayOptions(styled.typedArray.getInt(index, 0));
      int layoutRes;
      if((layoutRes = styled.typedArray.getResourceId(StyleableAttrs.ActionBar_customNavigationLayout, 0)) != 0) {
         View view = LayoutInflater.from(this.toolbar.getContext()).inflate(layoutRes, this.toolbar, false);
         // If the style's options already include bit 16, the view is added here and the
         // setDisplayOptions call below sees no change. Otherwise that call adds the view when bit
         // 16 turns on, so the view is added once either way.
         if(this.customView != null && (this.displayOptions & 16) != 0) {
            this.toolbar.removeView(this.customView);
         }

         this.customView = view;
         if(this.customView != null && (this.displayOptions & 16) != 0) {
            this.toolbar.addView(this.customView);
         }

         this.setDisplayOptions(this.displayOptions | 16);
      }

      int height;
      // getLayoutDimension returns negative constants for match_parent and wrap_content, and the
      // default is 0, so only a positive pixel height is applied.
      if((height = styled.typedArray.getLayoutDimension(StyleableAttrs.ActionBar_height, 0)) > 0) {
         ViewGroup.LayoutParams layoutParams = this.toolbar.getLayoutParams();
         layoutParams.height = height;
         this.toolbar.setLayoutParams(layoutParams);
      }

      // -1 marks an inset the style does not give. If either inset is given, both are set, with
      // the missing one clamped to 0; for example, start 16 and no end give (16, 0).
      int insetStart = styled.typedArray.getDimensionPixelOffset(StyleableAttrs.ActionBar_contentInsetStart, -1);
      int insetEnd = styled.typedArray.getDimensionPixelOffset(StyleableAttrs.ActionBar_contentInsetEnd, -1);
      if(insetStart >= 0 || insetEnd >= 0) {
         this.toolbar.setContentInsetsRelative(Math.max(insetStart, 0), Math.max(insetEnd, 0));
      }

      int resId;
      index = StyleableAttrs.ActionBar_titleTextStyle;
      if((resId = styled.typedArray.getResourceId(index, 0)) != 0) {
         this.toolbar.setTitleTextAppearance(this.toolbar.getContext(), resId);
      }

      index = StyleableAttrs.ActionBar_subtitleTextStyle;
      if((resId = styled.typedArray.getResourceId(index, 0)) != 0) {
         this.toolbar.setSubtitleTextAppearance(this.toolbar.getContext(), resId);
      }

      index = StyleableAttrs.ActionBar_popupTheme;
      if((resId = styled.typedArray.getResourceId(index, 0)) != 0) {
         this.toolbar.setPopupTheme(resId);
      }

      styled.typedArray.recycle();
      // navDescriptionRes starts at 0, so this branch runs during construction. The up-description
      // resource is applied only when the navigation button has no description of its own.
      if(R.string.toolbar_nav_up_description != this.navDescriptionRes) {
         this.navDescriptionRes = R.string.toolbar_nav_up_description;
         if(TextUtils.isEmpty((this.toolbar.navButton != null?this.toolbar.navButton.getContentDescription():null))) {
            int descriptionRes = this.navDescriptionRes;
            this.navDescription = descriptionRes == 0?null:this.toolbar.getContext().getString(descriptionRes);
            this.updateNavDescription();
         }
      }

      // The description is then read back from the button, so navDescription holds what the
      // toolbar shows, or null when there is no navigation button.
      this.navDescription = this.toolbar.navButton != null?this.toolbar.navButton.getContentDescription():null;
      this.toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
   }

   // Bit 2 shows a logo at all, bit 1 prefers the logo over the icon
   private void updateLogo() {
      Drawable drawable;
      // Options 3 show the logo, or the icon when there is no logo; options 2 show the icon;
      // options 1 or 0 show nothing.
      if((this.displayOptions & 2) != 0) {
         if((this.displayOptions & 1) != 0) {
            drawable = this.logo != null?this.logo:this.icon;
         } else {
            drawable = this.icon;
         }
      } else {
         drawable = null;
      }

      this.toolbar.setLogo(drawable);
   }

   // Applies only the option bits that changed: 4 = navigation, 3 = logo, 8 = title, 16 = custom view
   private void setDisplayOptions(int options) {
      // XOR keeps the bits that differ. Going from 10 (2|8) to 6 (2|4) gives 12, so navigation is
      // updated and the title and subtitle are cleared, while the logo is left alone.
      int changed = this.displayOptions ^ options;
      this.displayOptions = options;
      if(changed != 0) {
         if((changed & 4) != 0) {
            // The description is refreshed only when navigation turns on; turning navigation off
            // only clears the icon.
            if((options & 4) != 0) {
               this.updateNavDescription();
            }

            this.updateNavIcon();
         }

         if((changed & 3) != 0) {
            this.updateLogo();
         }

         if((changed & 8) != 0) {
            if((options & 8) != 0) {
               this.toolbar.setTitle(this.title);
               this.toolbar.setSubtitle(this.subtitle);
            } else {
               this.toolbar.setTitle((CharSequence)null);
               this.toolbar.setSubtitle((CharSequence)null);
            }
         }

         if((changed & 16) != 0 && this.customView != null) {
            if((options & 16) != 0) {
               this.toolbar.addView(this.customView);
            } else {
               this.toolbar.removeView(this.customView);
            }
         }

      }
   }

   private void updateNavIcon() {
      if((this.displayOptions & 4) != 0) {
         Drawable drawable;
         // The explicit navigation icon wins, with the style's up indicator as the fallback; with
         // bit 4 off, the icon is cleared.
         if(this.navIcon != null) {
            drawable = this.navIcon;
         } else {
            drawable = this.homeAsUpIndicator;
         }

         this.toolbar.setNavigationIcon(drawable);
      } else {
         this.toolbar.setNavigationIcon((Drawable)null);
      }
   }

   private void updateNavDescription() {
      if((this.displayOptions & 4) != 0) {
         // A null or empty text description falls back to the resource id; with bit 4 off, nothing
         // is set.
         if(TextUtils.isEmpty(this.navDescription)) {
            this.toolbar.setNavigationContentDescription(this.navDescriptionRes);
         } else {
            this.toolbar.setNavigationContentDescription(this.navDescription);
         }
      }

   }

   @Override
   public final void setTitle(CharSequence title) {
      // Ignored once titleSet is true. When bit 8 is off, the title is only stored until
      // setDisplayOptions shows it.
      if(!this.titleSet) {
         this.title = title;
         if((this.displayOptions & 8) != 0) {
            this.toolbar.setTitle(title);
         }
      }

   }

   @Override
   public final void setWindowCallback(Window.Callback callback) {
      this.windowCallback = callback;
   }

   @Override
   public final void setLogo(int resId) {
      Drawable drawable;
      // Resource id 0 clears the logo; setIconResource treats 0 the same way for the icon.
      if(resId != 0) {
         drawable = AppCompatResources.getDrawable(this.toolbar.getContext(), resId);
      } else {
         drawable = null;
      }

      this.logo = drawable;
      this.updateLogo();
   }

   @Override
   public final void setIcon(Drawable icon) {
      this.icon = icon;
      this.updateLogo();
   }

   @Override
   public final void setIconResource(int resId) {
      Drawable drawable;
      if(resId != 0) {
         drawable = AppCompatResources.getDrawable(this.toolbar.getContext(), resId);
      } else {
         drawable = null;
      }

      this.icon = drawable;
      this.updateLogo();
   }

   @Override
   public final void reset() {
      // Setting menuPrepared lets NavigationClickListener forward navigation taps to the window
      // callback.
      this.menuPrepared = true;
   }

   @Override
   public final void initMenuPresenter(Menu menu, MenuBuilder.MenuCallback callback) {
      // The presenter is created once and reused, and later calls only replace its callback. The
      // menu must be an ActionMenu, since it is cast without a check.
      if(this.menuPresenter == null) {
         this.menuPresenter = new MenuPresenter(this.toolbar.getContext());
         this.menuPresenter.layoutId = R.id.toolbar_menu_presenter;
      }

      this.menuPresenter.callback = callback;
      this.toolbar.setMenu((ActionMenu)menu, this.menuPresenter);
   }
}
