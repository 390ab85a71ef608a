package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class BlueTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    BlueTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearColorFocus(this.owner);
        this.owner.blueSwatch.setFocus(true);
        this.owner.focusColor = this.owner.getResources().getColor(R.drawable.blue);
        this.owner.updatePreview();
        return true;
    }
}
