/*
 * Provides drop-down display, anchor overlap and window layout type for a PopupWindow through one
 * implementation, picked once by SDK level in the static initializer; the public static methods
 * only forward to it. Each subclass overrides just what its level adds: 19 passes gravity to the
 * platform, 21 writes the private mOverlapAnchor field by reflection, and 23 calls the public
 * setters. Older levels emulate these features or ignore them.
 */
package app.reader;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Helper for accessing newer {@link PopupWindow} features in a backwards compatible fashion.
 */
public final class PopupWindowCompat {

  /**
   * Base implementation for older platforms.
   */
  static class PopupWindowBase {
    public void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff, int gravity) {
      // With no gravity argument, right alignment is emulated. Gravity is resolved against the
      // anchor's layout direction, and when it is RIGHT, xoff moves left by the width difference:
      // a 300-pixel popup under a 100-pixel anchor shifts 200 pixels, so their right edges meet.
      if ((GravityCompat.getAbsoluteGravity(gravity, ViewUtils.getLayoutDirection(anchor))
          & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
        xoff -= popup.getWidth() - anchor.getWidth();
      }
      popup.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Below API 21 the request is ignored.
     */
    public void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
      // Do nothing.
    }

    private static boolean sSetWindowLayoutType_checked;
    private static Method sSetWindowLayoutType_method;

    public void setWindowLayoutType(PopupWindow popup, int layoutType) {
      // Emulate setWindowLayoutType by reflection.
      if (!sSetWindowLayoutType_checked) {
        try {
          sSetWindowLayoutType_method =
              PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
          sSetWindowLayoutType_method.setAccessible(true);
        } catch (Exception ignored) {
        }
        sSetWindowLayoutType_checked = true;
      }
      if (sSetWindowLayoutType_method != null) {
        try {
          sSetWindowLayoutType_method.invoke(popup, layoutType);
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Implementation for API 19.
   */
  static class PopupWindowApi19 extends PopupWindowBase {
    @Override
    public void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff, int gravity) {
      popup.showAsDropDown(anchor, xoff, yoff, gravity);
    }
  }

  /**
   * Implementation for API 21.
   */
  static class PopupWindowApi21 extends PopupWindowApi19 {
    private static Field sOverlapAnchorField;

    static {
      // Resolved once when the class initialises. If the field is absent it stays null, and
      // setOverlapAnchor does nothing.
      try {
        sOverlapAnchorField = PopupWindow.class.getDeclaredField("mOverlapAnchor");
        sOverlapAnchorField.setAccessible(true);
      } catch (NoSuchFieldException e) {
      }
    }

    @Override
    public void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
      if (sOverlapAnchorField != null) {
        try {
          sOverlapAnchorField.set(popup, overlapAnchor);
        } catch (IllegalAccessException e) {
        }
      }
    }
  }

  /**
   * Implementation for API 23.
   */
  static class PopupWindowApi23 extends PopupWindowApi21 {
    @Override
    public void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
      popup.setOverlapAnchor(overlapAnchor);
    }

    @Override
    public void setWindowLayoutType(PopupWindow popup, int layoutType) {
      popup.setWindowLayoutType(layoutType);
    }
  }

  /**
   * Interface implementation to use.
   */
  static PopupWindowBase impl;

  static {
    // Levels are tested from newest down, so each device gets the most specific subclass.
    if (Build.VERSION.SDK_INT >= 23) {
      impl = new PopupWindowApi23();
    } else if (Build.VERSION.SDK_INT >= 21) {
      impl = new PopupWindowApi21();
    } else if (Build.VERSION.SDK_INT >= 19) {
      impl = new PopupWindowApi19();
    } else {
      impl = new PopupWindowBase();
    }
  }

  public static void showAsDropDown(
      PopupWindow popup, View anchor, int xoff, int yoff, int gravity) {
    impl.showAsDropDown(popup, anchor, xoff, yoff, gravity);
  }

  public static void setOverlapAnchor(PopupWindow popup, boolean overlapAnchor) {
    impl.setOverlapAnchor(popup, overlapAnchor);
  }

  public static void setWindowLayoutType(PopupWindow popup, int layoutType) {
    impl.setWindowLayoutType(popup, layoutType);
  }
}
