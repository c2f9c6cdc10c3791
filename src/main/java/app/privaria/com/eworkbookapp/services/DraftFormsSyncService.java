/*
 * Starts in the foreground with a low-importance notification and then stops itself at once, so
 * each start shows the notification only briefly; binding is not supported, as onBind returns
 * null.
 */
package app.privaria.com.eworkbookapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.privaria.com.eworkbookapp.R;

/**
 * Foreground service for syncing draft forms; there are no drafts to sync, so it stops right away.
 */
public class DraftFormsSyncService extends Service {

    private static final String CHANNEL_ID = "draft_forms_sync";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Calling this again with the same id does not create a second channel, so repeating it on
        // every start leaves one channel.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.str_draft_sync_channel), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.default_bookcover)
                .setContentTitle(getString(R.string.str_draft_sync_title))
                .build();
        // The notification id passed to startForeground must not be 0.
        startForeground(1, notification);
        // Stopping the service also takes down its foreground notification.
        stopSelf();
        // Tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }
}
