package app.reader;

import android.view.View;

final class CropLockClickListener
    implements android.view.View.OnClickListener
{

    CropLockClickListener(BookActivity bookactivity)
    {
        owner = bookactivity;
    }

    public final void onClick(View view)
    {
        PagerControl pagercontrol = owner.pagerControl;
        boolean flag;
        // Flip the current crop mode.
        if (!pagercontrol.cropMode)
            flag = true;
        else
            flag = false;
        pagercontrol.setCropMode(flag);
        // Reads cropMode again after the setter, so the icon matches the state actually stored.
        if (owner.pagerControl.cropMode)
            owner.controls.cropIcon.setBackgroundResource(tw.edu.ncl.reader.R.drawable.scope_lock);
        else
        {
            // 4 is View.INVISIBLE, so the icon is hidden but keeps its layout space.
            owner.controls.cropIcon.setVisibility(4);
            owner.controls.cropIcon.setBackgroundResource(tw.edu.ncl.reader.R.drawable.scope_unlock);
        }
    }

    private BookActivity owner;
}
