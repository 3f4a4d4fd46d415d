/*
 * Keeps an ongoing notification up while the service runs; tapping it opens MainActivity, and its
 * Stop button ends the service. onStartCommand chooses by the intent's action. The background
 * action starts the service, through a channel and startForeground from API 26 on and through a
 * plain posted notification below that. Any other intent, including the Stop button's intent with
 * no action, tears the service down. The static isServiceRunning flag guards both start paths, so
 * repeated starts post only once, and stopMyService and onDestroy clear it so a later start can
 * post again.
 */
package com.melbedex.themepark.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.MainActivity;

public class BackgroundRunService extends Service {

    /**
     * Both paths use this one ID, so the cancel in stopMyService removes the notification
     * whichever path posted it.
     */
    static final int NOTIFICATION_ID = 543;
    /**
     * Static, so every instance in the process shares it; it is back to false whenever the process
     * restarts.
     */
    public static boolean isServiceRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "Stop" action starts this service without an action, which stops it
        if (intent != null && "bulvrd_background".equals(intent.getAction())) {
            // From API 26 a notification has to belong to a channel, so those versions take the
            // channel and startForeground path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            } else {
                startServiceWithNotification();
            }
        } else {
            stopMyService();
        }
        // If the system kills the service, START_STICKY has it restarted; with no pending start it
        // gets a null intent, which falls into the stop branch above.
        return START_STICKY;
    }

    /**
     * Runs once per instance, before the first onStartCommand; below API 26 it posts and sets
     * isServiceRunning, from 26 on onStartCommand's startMyOwnForeground does.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) startServiceWithNotification();
    }

    @Override
    public void onDestroy() {
        // Also cleared here because a destroy started by the system skips stopMyService, and the
        // next start must be able to post again.
        isServiceRunning = false;
        super.onDestroy();
    }

    /**
     * Path below API 26: posts the notification with notify only and never calls startForeground.
     */
    void startServiceWithNotification() {
        // Below API 26, onCreate has already posted, so the onStartCommand call for the same run
        // returns here without posting again.
        if (isServiceRunning) return;
        isServiceRunning = true;

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setAction("bulvrd_background");
        // NEW_TASK with CLEAR_TASK starts MainActivity in a cleared task, finishing any activities
        // already in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // Sets no action, so tapping Stop reaches the stop branch of onStartCommand.
        Intent stopIntent = new Intent(this, BackgroundRunService.class);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before this one is
        // created.
        PendingIntent piStop = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Decoded here, then scaled to 128 by 128 pixels without filtering when set as the large
        // icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher_web);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setTicker(getResources().getString(R.string.app_name))
                .setContentText("BULVRD Running in Background")
                .setSmallIcon(R.mipmap.ic_nav)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).addAction(new NotificationCompat.Action(R.mipmap.ic_cancel, "Stop", piStop)).build();
        // FLAG_NO_CLEAR keeps a clear-all action from removing the notification; the cancel in
        // stopMyService takes it down.
        notification.flags = notification.flags
                | Notification.FLAG_NO_CLEAR;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(
                BackgroundRunService.NOTIFICATION_ID, notification);
    }

    void stopMyService() {
        // Removes the notification that startForeground attached on API 26 and up.
        stopForeground(true);
        // Below API 26 the notification is posted with notify, not startForeground, so
        // stopForeground leaves it.
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // Ends the started service; onDestroy then runs and clears the flag as well.
        stopSelf();
        isServiceRunning = false;
    }

    private void startMyOwnForeground() {
        if (isServiceRunning) return;
        isServiceRunning = true;
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setAction("bulvrd_background");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent stopIntent = new Intent(this, BackgroundRunService.class);
        PendingIntent piStop = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The channel ID is fixed, and creating a channel that already exists adds no second one,
        // so every start reuses the same channel.
        String NOTIFICATION_CHANNEL_ID = "com.melbedex.blvrd";
        String channelName = "BULVRD Drive Background";
        // Minimum importance, so this channel's notifications make no sound or other interruption.
        NotificationChannel chan = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID, channelName,
                NotificationManager.IMPORTANCE_MIN);
        chan.setLightColor(Color.BLUE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setTicker(getResources().getString(R.string.app_name))
                .setContentText("BULVRD Running in Background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_NAVIGATION)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .addAction(new NotificationCompat.Action(R.mipmap.ic_cancel, "Stop", piStop))
                .build();

        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        // Reached only when isServiceRunning was false at entry, so a run calls startForeground
        // only once.
        startForeground(BackgroundRunService.NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Started, never bound: returning null refuses binding.
        return null;
    }
}
