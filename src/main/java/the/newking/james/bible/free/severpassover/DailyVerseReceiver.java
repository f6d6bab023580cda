/*
 * Ties AppHelper.scheduleAlarm to AppHelper.getDailyVerse. The alarm's broadcast arrives here, and
 * the position-ordered verse list becomes a title, a body and the chapterIntent extras. One
 * notification with a fixed id is then posted or replaced.
 */
package the.newking.james.bible.free.severpassover;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import the.newking.james.bible.free.R;

// Posts the day's verse when the daily alarm fires; its tap opens the reader on that verse.
public class DailyVerseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. The string must match the one FireSeeing passes to
        // scheduleAlarm.
        if (!"earbegin.LevitesBrought".equals(intent.getAction())) {
            return;
        }
        ArrayList<String> verse = AppHelper.kbreathCaused.getDailyVerse(context);
        // Indices 3, 5 and 4 give "Book chapter:verse", for example "Psalms 23:1".
        String title = verse.get(3) + " " + verse.get(5) + ":" + verse.get(4);
        // Daily is passed as 1 here. The new-task flag is needed to start an activity from a
        // receiver's context.
        Intent open = AppHelper.kbreathCaused.chapterIntent(context, verse.get(3), Integer.parseInt(verse.get(5)),
                Integer.parseInt(verse.get(2)), Integer.parseInt(verse.get(4)), Integer.parseInt(verse.get(0)), 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent tap = PendingIntent.getActivity(context, 3010, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8 on; creating the same id again keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("daily",
                    context.getString(R.string.core_daily_verse), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Id 3010 replaces the previous notification rather than adding another.
        manager.notify(3010, new NotificationCompat.Builder(context, "daily")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(verse.get(1))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(verse.get(1)))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
