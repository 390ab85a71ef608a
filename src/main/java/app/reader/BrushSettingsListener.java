/*
 * Applies the brush choices held in a ColorPickerPopup when its confirm view is clicked. The focus
 * color, alpha and width are copied onto the LightPenToolbar's fields and its controller. The
 * popup is closed, eraser mode is switched off, both toolbar buttons return to normal, and the
 * three values are saved to preferences.
 */
package app.reader;

import android.content.SharedPreferences;
import android.view.View;

public final class BrushSettingsListener implements View.OnClickListener {
    private LightPenToolbar host;
    private ColorPickerPopup settings;

    public BrushSettingsListener(LightPenToolbar toolbar, ColorPickerPopup colorpickerpopup) {
        host = toolbar;
        settings = colorpickerpopup;
    }

    @Override
    public final void onClick(View view) {
        float f = settings.focusAlpha;
        int i = settings.focusColor;
        float f1 = settings.focusWidth;
        host.strokeColor = i;
        host.strokeAlpha = f;
        host.strokeWidth = f1;
        host.controller.setAlpha(f);
        host.controller.setColor(i);
        // The controller takes an int width, so the float is truncated rather than rounded, for
        // example 3.7 becomes 3; the preferences keep the full float.
        host.controller.setStrokeWidth((int) f1);
        host.colorPopup.dismiss();
        host.controller.setEraserMode(false);
        host.setColorPickerBtnNormal();
        host.setEraserBtnNormal();
        SharedPreferences.Editor editor =
                host.preferences.edit();
        editor.putFloat("alpha", f);
        editor.putInt("color", i);
        editor.putFloat("strokeWidth", f1);
        // commit writes synchronously, so the saved values are on disk before the click handler
        // returns.
        editor.commit();
    }
}
