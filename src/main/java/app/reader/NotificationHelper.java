/*
 * NotificationBuilder copies a template Notification and many explicit values into a platform
 * Notification.Builder in its constructor, keeping extras and custom views aside. addAction goes
 * through the static helper, which turns an Action, with its remote inputs and extras, into a
 * platform action. build() sets the extras, builds, swaps in any custom views and may strip sound
 * and vibration by group alert behavior.
 */
package app.reader;

import android.app.Notification;
import android.app.Notification.Action;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationHelper {
    public static class NotificationBuilder
            implements ActionBuilder, NotificationBuildable
    {

        @Override
        public void addAction(Action action)
        {
            NotificationHelper.addAction(builder, action);
        }

        @Override
        public android.app.Notification.Builder getBuilder()
        {
            return builder;
        }

		/**
		 * Custom views are assigned after builder.build(), so a non-null one replaces what the
		 * builder produced, and a null one keeps it.
		 */
		@Override
		public Notification build() {
			Notification notificationcompat;
            builder.setExtras(extras);
            notificationcompat = builder.build();
            if(contentView != null)
                notificationcompat.contentView = contentView;
            if(bigContentView != null)
                notificationcompat.bigContentView = bigContentView;
            // Silence the summary or the children of a group, depending on the alert behavior
            if(groupAlertBehavior != 0)
            {
                // Example: behavior 2 with group "g" and 0x200 set in flags is silenced; the same
                // notification with 0x200 clear is left alone, which is the case behavior 1
                // silences. Without a group neither branch applies.
                if(notificationcompat.getGroup() != null && (0x200 & notificationcompat.flags) != 0 && groupAlertBehavior == 2)
                    clearSoundAndVibrate(notificationcompat);
                if(notificationcompat.getGroup() != null && (0x200 & notificationcompat.flags) == 0 && groupAlertBehavior == 1)
                    clearSoundAndVibrate(notificationcompat);
            }
            return notificationcompat;
    
}

/**
 * Changes the built notification in place: nulls sound and vibrate and clears the two lowest bits
 * of defaults.
 */
private void clearSoundAndVibrate(Notification notificationcompat)
{
    notificationcompat.sound = null;
    notificationcompat.vibrate = null;
    notificationcompat.defaults &= ~1;
    notificationcompat.defaults &= ~2;
}

/**
 * Ongoing, only-alert-once, auto-cancel and full-screen priority come from the template's flags;
 * titles, text, intents, large icon, progress (j max, k current, flag indeterminate), group and
 * sort key come from the arguments; i1 becomes the group alert behavior used by build().
 */
public NotificationBuilder(Context context, Notification notification, CharSequence charsequence, CharSequence charsequence1, CharSequence charsequence2, RemoteViews remoteviews, int i, PendingIntent pendingintent, PendingIntent pendingintent1, 
        Bitmap bitmap, int j, int k, boolean flag, boolean flag1,
        boolean flag2, int l, CharSequence charsequence3, boolean flag3,
        ArrayList<String> arraylist, Bundle bundle, String s, boolean flag4,
        String s1, RemoteViews remoteviews1, RemoteViews remoteviews2, int i1)
{
    builder = (new android.app.Notification.Builder(context)).setWhen(notification.when).setShowWhen(flag1).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, remoteviews).setSound(notification.sound, notification.audioStreamType).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((0x2 & notification.flags) != 0).setOnlyAlertOnce((0x8 & notification.flags) != 0).setAutoCancel((0x10 & notification.flags) != 0).setDefaults(notification.defaults).setContentTitle(charsequence).setContentText(charsequence1).setSubText(charsequence3).setContentInfo(charsequence2).setContentIntent(pendingintent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(pendingintent1, (0x80 & notification.flags) != 0).setLargeIcon(bitmap).setNumber(i).setUsesChronometer(flag2).setPriority(l).setProgress(j, k, flag).setLocalOnly(flag3).setGroup(s).setGroupSummary(flag4).setSortKey(s1);
    // Extras are copied from bundle, so later changes to the caller's bundle do not reach the
    // notification.
    extras = new Bundle();
    if(bundle != null)
        extras.putAll(bundle);
    // A null or empty list adds no android.people key.
    if(arraylist != null && !arraylist.isEmpty())
        extras.putStringArray("android.people", arraylist.toArray(new String[arraylist.size()]));
    contentView = remoteviews1;
    bigContentView = remoteviews2;
    groupAlertBehavior = i1;
}

private android.app.Notification.Builder builder;
private Bundle extras;
private RemoteViews contentView;
private RemoteViews bigContentView;
private int groupAlertBehavior;
    }


    NotificationHelper()
    {
    }

    /**
     * Rebuilds the action on the platform builder with its icon, title, intent, each remote input
     * and its extras, then attaches it to builder1.
     */
    public static void addAction(android.app.Notification.Builder builder1, Action actioncompat)
    {
        android.app.Notification.Action.Builder builder = new android.app.Notification.Action.Builder(actioncompat.getIcon(), actioncompat.title, actioncompat.actionIntent);
        if(actioncompat.getRemoteInputs() != null)
        {
            RemoteInput aremoteinput[] = actioncompat.getRemoteInputs();
            int i = aremoteinput.length;
            for(int j = 0; j < i; j++)
            {
                RemoteInput remoteinput = aremoteinput[j];
                builder.addRemoteInput(remoteinput);
            }

        }
        Bundle bundle;
        // The extras are copied, so adding allowGeneratedReplies does not touch the action's own
        // bundle.
        if(actioncompat.getExtras() != null)
            bundle = new Bundle(actioncompat.getExtras());
        else
            bundle = new Bundle();
        bundle.putBoolean("android.support.allowGeneratedReplies", actioncompat.getAllowGeneratedReplies());
        builder.addExtras(bundle);
        builder1.addAction(builder.build());
    }
}
