/*
 * Keeps owner.settings.flag in step with the radio group: true only while radioYes is checked.
 */
package app.reader;

import android.widget.RadioGroup;

final class RadioCheckListener
    implements RadioGroup.OnCheckedChangeListener
{
    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        if(i == owner.radioYes.getId())
        {
            owner.settings.flag = true;
            return;
        }
        // Any other checked id, including the -1 a cleared group reports, sets false.
        owner.settings.flag = false;
    }

    RadioCheckListener(PanelActivity selfactivity)
    {
        owner = selfactivity;
    }

    private PanelActivity owner;
}
