/*
 * Selects the straight stroke type from the pen menu popup. It sets the toolbar's current and
 * saved stroke type, highlights the straight button, passes the type to the controller, saves it
 * and closes the popup.
 */
package app.reader;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import tw.edu.ncl.reader.R;

final class StraightOptionListener implements View.OnClickListener {
    private PenMenuClickListener parent;
    private Button curveButton;
    private Button straightButton;

    StraightOptionListener(PenMenuClickListener penmenuclicklistener,
            Button curvebtn, Button straightbtn) {
        parent = penmenuclicklistener;
        curveButton = curvebtn;
        straightButton = straightbtn;
    }

    @Override
    public final void onClick(View view) {
        parent.host.strokeType = PenMark.StrokeType.STRAIGHT;
        parent.host.savedStrokeType = parent.host.strokeType;
        curveButton.setBackgroundResource(R.drawable.pen_curve);
        straightButton.setBackgroundResource(R.drawable.pen_straight_on_press);
        parent.host.controller.setStrokeType(parent.host.strokeType);
        SharedPreferences.Editor editor =
                parent.host.preferences.edit();
        // Written under the same "curve" key that CurveOptionListener uses, so the last choice
        // made is the one restored.
        editor.putInt("curve", parent.host.strokeType.code);
        editor.commit();
        // Closes the menu that PenMenuClickListener stored in eraserPopup.
        parent.host.eraserPopup.dismiss();
    }
}
