/*
 * Resolves gravity to absolute form: API 17 and later use Gravity with direction j; older ones
 * ignore j and mask one bit of i.
 */
package app.reader;

import android.os.Build;
import android.view.Gravity;

public final class GravityCompat
{

    public GravityCompat()
    {
    }

    public static int getAbsoluteGravity(int i, int j)
    {
        if(Build.VERSION.SDK_INT >= 17)
            return Gravity.getAbsoluteGravity(i, j);
        else
            return i & 0xff7fffff;
    }
}
