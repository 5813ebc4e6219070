package com.synotro.themes.halloween.rate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synotro.themes.halloween.MainActivity;
import com.synotro.themes.halloween.R;

/**
 * Delivered by the alarm that the landing screens set on their first start: posts a notification
 * that asks for a rating and, tapped, opens this app's store page and goes away.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + MainActivity.APP_NAME))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, storeIntent, 0);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.rate_title))
                .setContentText(context.getString(R.string.rate_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, notification);
    }
}
