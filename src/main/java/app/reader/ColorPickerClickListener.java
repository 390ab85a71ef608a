/*
 * Opens the pen color picker as a drop-down under the toolbar's color button. Alpha, stroke width
 * and color are preselected from saved preferences, with the toolbar's current values as defaults.
 * The done button goes to a BrushSettingsListener holding the toolbar and the picker, and
 * dismissal goes to a ColorPopupDismissListener for the toolbar.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.flurry.android.FlurryAgent;

final class ColorPickerClickListener implements View.OnClickListener {
    private BookActivity owner;

    ColorPickerClickListener(BookActivity readerActivity2) {
        this.owner = readerActivity2;
    }

    @Override
    public final void onClick(View view) {
        FlurryAgent.logEvent(LogActionNames.penColorpick);
        LightPenToolbar lightPenToolbar = this.owner.dialogHolder;
        // A tap while the popup is already showing only logs the event. Otherwise a fresh
        // PopupWindow replaces any earlier one.
        if (lightPenToolbar.colorPopup == null || !lightPenToolbar.colorPopup.isShowing()) {
            lightPenToolbar.setColorPickerBtnHighLight();

            lightPenToolbar.colorPopup = new PopupWindow(lightPenToolbar.context);

            ColorPickerPopup colorPickerView = new ColorPickerPopup(lightPenToolbar.context);
            ViewScaler.scaleMargins(colorPickerView, lightPenToolbar.context.getResources().getDisplayMetrics().scaledDensity);
            colorPickerView.setFocusAlpha(lightPenToolbar.preferences.getFloat("alpha", lightPenToolbar.strokeAlpha));
            // The stored width is a float and is truncated, so 4.8 becomes 4.
            colorPickerView.setFocusWidth((int) lightPenToolbar.preferences.getFloat("strokeWidth", lightPenToolbar.strokeWidth));
            colorPickerView.setFocusColor(lightPenToolbar.preferences.getInt("color", lightPenToolbar.strokeColor));

            lightPenToolbar.colorPopup.setContentView(colorPickerView);
            ((Button) colorPickerView.findViewById(R.id.done)).setOnClickListener(new BrushSettingsListener(lightPenToolbar, colorPickerView));
            lightPenToolbar.colorPopup.setOnDismissListener(new ColorPopupDismissListener(lightPenToolbar));
            float scaledDensity = lightPenToolbar.getResources().getDisplayMetrics().scaledDensity;
            // Dimensions come back in pixels and are divided by scaledDensity. For example, 600 px
            // at a scaledDensity of 2.0 gives a width of 300.
            lightPenToolbar.colorPopup.setWidth((int) (lightPenToolbar.getResources().getDimension(R.dimen.color_picker_view_width) / scaledDensity));
            lightPenToolbar.colorPopup.setHeight((int) (lightPenToolbar.getResources().getDimension(R.dimen.colour_picker) / scaledDensity));
            lightPenToolbar.colorPopup.setOutsideTouchable(true);
            lightPenToolbar.colorPopup.showAsDropDown(lightPenToolbar.colorPickerButton);
        }
    }
}
