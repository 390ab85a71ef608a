package app.reader;

import android.app.Notification;

interface NotificationBuildable {
    Notification.Builder getBuilder();

    Notification build();
}
