/*
 * Click handler that empties and hides the ControlPanel's help image when one is present, then
 * always calls onPreviewCleared on the panel.
 */
package app.reader;

import android.view.View;

final class ClearImageClickListener
    implements android.view.View.OnClickListener
{

    ClearImageClickListener(ControlPanel controlpanel)
    {
        owner = controlpanel;
    }

    public final void onClick(View view)
    {
        if (owner.helpImage != null)
        {
            owner.helpImage.setImageBitmap(null);
            owner.helpImage.setVisibility(View.GONE);
        }
        owner.onPreviewCleared();
    }

    private ControlPanel owner;
}
