package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class SpringGreenTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SpringGreenTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearColorFocus(this.owner);
        this.owner.springGreenSwatch.setFocus(true);
        this.owner.focusColor = this.owner.getResources().getColor(R.drawable.spring_green);
        this.owner.updatePreview();
        return true;
    }
}
