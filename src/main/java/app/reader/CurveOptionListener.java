/*
 * Selects the curved stroke type from the pen menu popup built by PenMenuClickListener. It sets
 * the toolbar's current and saved stroke type, highlights the curve button, passes the type to the
 * controller, saves it to preferences and closes the popup.
 */
package app.reader;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import tw.edu.ncl.reader.R;

final class CurveOptionListener implements View.OnClickListener {
    private PenMenuClickListener parent;
    private Button curveButton;
    private Button straightButton;

    CurveOptionListener(PenMenuClickListener penmenuclicklistener,
            Button curvebtn, Button straightbtn) {
        parent = penmenuclicklistener;
        curveButton = curvebtn;
        straightButton = straightbtn;
    }

    @Override
    public final void onClick(View view) {
        parent.host.strokeType = PenMark.StrokeType.CURVE;
        parent.host.savedStrokeType = parent.host.strokeType;
        curveButton.setBackgroundResource(R.drawable.pen_curve_on_press);
        straightButton.setBackgroundResource(R.drawable.pen_straight);
        parent.host.controller.setStrokeType(parent.host.strokeType);
        SharedPreferences.Editor editor =
                parent.host.preferences.edit();
        // The "curve" key holds the stroke type's code for either type, so StraightOptionListener
        // writes the same key.
        editor.putInt("curve", parent.host.strokeType.code);
        editor.commit();
        // The pen menu is kept in the toolbar's eraserPopup field, which PenMenuClickListener sets
        // before these buttons can be clicked.
        parent.host.eraserPopup.dismiss();
    }
}
