/*
 * Click handler that toggles crop mode on the BookActivity's pager and updates the banner's third
 * button to match. When crop mode is on, the button gets the lock background; when it is off, the
 * button is hidden and given the unlock background.
 */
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
        ReaderPager pagercontrol = owner.pager;
        boolean flag;
        if (!pagercontrol.cropMode)
            flag = true;
        else
            flag = false;
        pagercontrol.setCropMode(flag);
        // Reads cropMode back from the pager after setCropMode instead of using flag.
        if (owner.pager.cropMode)
            owner.adBanner.thirdButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.scope_lock);
        else
        {
            owner.adBanner.thirdButton.setVisibility(View.INVISIBLE);
            owner.adBanner.thirdButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.scope_unlock);
        }
    }

    private BookActivity owner;
}
