/*
 * Opens or closes the pen stroke menu from the toolbar's pen button. A second tap closes a menu
 * that is showing. In eraser mode, a tap returns to the light pen and shows no menu. Otherwise a
 * new popup is built whose curve and straight buttons get CurveOptionListener and
 * StraightOptionListener.
 */
package app.reader;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import tw.edu.ncl.reader.R;

final class PenMenuClickListener implements View.OnClickListener {
    final LightPenToolbar host;

    PenMenuClickListener(LightPenToolbar toolbar) {
        host = toolbar;
    }

    @Override
    public final void onClick(View view) {
        // This check comes first, so the same button works as a toggle for the popup.
        if (host.eraserPopup != null && host.eraserPopup.isShowing()) {
            host.eraserPopup.dismiss();
            return;
        }
        // In eraser mode the tap only switches back to the pen. The menu shows on the following
        // tap.
        if (host.controller.isEraserMode()) {
            host.restoreLightPen();
            return;
        }
        // A new PopupWindow and menu view are built on every opening and kept in eraserPopup,
        // which the option listeners dismiss.
        host.eraserPopup = new PopupWindow(host.context);
        View menuView = View.inflate(host.context, R.layout.light_pen_menu_item, null);
        // The inflated margins are multiplied by the display's scaledDensity so they scale with
        // the screen and font settings.
        ViewScaler.scaleMargins(menuView, host.context.getResources().getDisplayMetrics().scaledDensity);
        Button curveButton = (Button) menuView.findViewById(R.id.pen_curve_btn);
        Button straightButton = (Button) menuView.findViewById(R.id.pen_straight_btn);
        curveButton.setOnClickListener(new CurveOptionListener(this, curveButton, straightButton));
        straightButton.setOnClickListener(new StraightOptionListener(this, curveButton, straightButton));
        // The pressed-look drawable marks the type currently set on the toolbar, so the menu opens
        // showing the current choice.
        if (host.strokeType == PenMark.StrokeType.CURVE) {
            curveButton.setBackgroundResource(R.drawable.pen_curve_on_press);
            straightButton.setBackgroundResource(R.drawable.pen_straight);
        } else {
            curveButton.setBackgroundResource(R.drawable.pen_curve);
            straightButton.setBackgroundResource(R.drawable.pen_straight_on_press);
        }
        host.eraserPopup.setContentView(menuView);
        host.eraserPopup.setWindowLayoutMode(-2, -2);
        // Touches outside the popup close it, which also fires any dismiss listener set on it.
        host.eraserPopup.setOutsideTouchable(true);
        host.eraserPopup.showAsDropDown(view);
    }
}
