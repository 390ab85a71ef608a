package app.reader;

import android.app.Notification;

interface ActionBuilder {
    void addAction(Notification.Action action);
}
