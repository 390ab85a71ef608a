/*
 * Sets a view's tooltip text on any API level. The static initializer picks one implementation
 * from SDK_INT: View.setTooltipText from API 26 on, and the Tooltip helper below that.
 * setTooltipText delegates to that choice.
 */
package app.reader;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class TooltipCompat {
   private static TooltipCompat.TooltipImpl impl;

   static {
      // SDK_INT does not change while the app runs, so choosing once at class load is enough.
      if(Build.VERSION.SDK_INT >= 26) {
         impl = new TooltipCompat.Api26TooltipImpl();
      } else {
         impl = new TooltipCompat.LegacyTooltipImpl();
      }

   }

   public static void setTooltipText(View view, CharSequence text) {
      impl.setTooltipText(view, text);
   }

   @TargetApi(26)
   private static class Api26TooltipImpl implements TooltipCompat.TooltipImpl {
      @Override
      public void setTooltipText(View view, CharSequence text) {
         view.setTooltipText(text);
      }
   }

   private static class LegacyTooltipImpl implements TooltipCompat.TooltipImpl {
      @Override
      public void setTooltipText(View view, CharSequence text) {
         Tooltip.setTooltipText(view, text);
      }
   }

   private interface TooltipImpl {
      void setTooltipText(View view, CharSequence text);
   }
}
