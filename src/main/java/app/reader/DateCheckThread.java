/*
 * Endless background loop that, once a minute, compares the current time with the date held by a
 * new LastSyncStore and sets the shared static AppConfig.expired flag from the result.
 */
package app.reader;

import java.util.Date;

final class DateCheckThread extends Thread
{

    private AppConfig owner;

    DateCheckThread(AppConfig appconfig)
    {
        owner = appconfig;
    }

    public final void run()
    {
        do
        {
            LastSyncStore lastsyncstore = new LastSyncStore();
            Date date = lastsyncstore.getDate();
            // With no stored date, expired is left as it was.
            if (date != null)
            {
                Date date1 = new Date();
                // When now is later than the stored date, the new time is saved first and expired
                // becomes true. A failed save is only printed.
                if (date1.after(date))
                {
                    try
                    {
                        lastsyncstore.insertDate(date1);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    AppConfig.expired = true;
                } else
                {
                    AppConfig.expired = false;
                }
            }
            try
            {
                // An interrupt is only printed and the loop carries on, so this thread never ends
                // by itself.
                Thread.sleep(60000L);
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        } while (true);
    }
}
