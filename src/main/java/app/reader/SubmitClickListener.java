/*
 * On click, logs the settings flag to Flurry as "1" or "0" under settingFreeBook, saves the
 * settings through PreferenceDao and then finishes the activity.
 */
package app.reader;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class SubmitClickListener
    implements View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
        String s;
        if(owner.settings.flag)
            s = "1";
        else
            s = "0";
        Map<String, String> map = new HashMap<>();
        map.put(LogActionNames.settingDevice, s);
        FlurryAgent.logEvent(LogActionNames.settingFreeBook, map);
        // Saving comes before finish, so the choice is stored before the panel closes.
        new PreferenceDao().save(owner.settings);
        owner.finish();

    }

    SubmitClickListener(PanelActivity selfactivity)
    {
        owner = selfactivity;
    }

    private PanelActivity owner;
}
