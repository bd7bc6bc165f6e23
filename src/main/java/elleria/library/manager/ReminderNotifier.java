/*
 * Builds and posts a high-priority reminder notification for an upcoming program, and cancels one
 * by id. showReminder computes the minutes left and builds the text, an intent that opens the
 * program and a dismiss action. It ensures the "reminders" channel exists on Oreo and later, then
 * posts through notifyReminder. The result is a big-text notification, or a big-picture one when
 * the program has an image that loads. The program's BroadcastId serves as notification id and as
 * request code of both pending intents, so one program has at most one reminder on screen.
 */
package elleria.library.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import at.tvmedia.R;

import com.telsanex.kotlin.extensions.AndroidVersion;
import com.telsanex.kotlin.extensions.StringExtensionsKt;
import com.telsanex.kotlin.extensions.UiModeExtensionsKt;

import elleria.images.ImageLoader;
import elleria.library.model.gson.program.ProgramLite;
import elleria.ui.other.receiver.NotificationDismissReceiver;

public class ReminderNotifier {
    public static void cancelNotification(Context context, int notificationId) {
        // Ids below 1 are treated as no notification and skipped.
        if (notificationId < 1) {
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    private static void createChannel(Context context, String channelId) {
        final NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once; when it already exists these settings are not applied
        // again, so edits here do not reach devices that already have it.
        if (mNotifyManager.getNotificationChannel(channelId) == null) {
            if (channelId.hashCode() == 1103187521) {
                channelId.equals("reminders");
            }
            String channelTitle = context.getString(R.string.notif_programChannelName);
            String channelDescription = context.getString(R.string.notif_programChannelDesc);
            NotificationChannel mChannel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(true);
            mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            mNotifyManager.createNotificationChannel(mChannel);
        }
    }

    @SuppressLint("NewApi")
    public static void showReminder(final Context context, ProgramLite program) {
        // Whole minutes until start, truncated toward zero, with Timestamp in seconds: a start 150
        // seconds ahead gives 150000 / 60000 = 2, and a start already passed gives zero or a
        // negative value.
        int min = (int) ((program.Timestamp * 1000L - System.currentTimeMillis()) / 60000L);

        // The formatted string is parsed as HTML into styled text, which is reused for ticker,
        // body and both styles.
        final CharSequence content = StringExtensionsKt.htmlToSpanned(
                context.getString(R.string.notif_programContent, program.Title, min, program.Channel.Name));

        Intent intent = IntentFactory.INSTANCE.createProgramLiteIntent(context, program);
        // On phones the program screen opens in a fresh task that clears any existing one;
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        if (!UiModeExtensionsKt.isTablet(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so a
        // repeated reminder for the same broadcast carries the new intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, program.BroadcastId,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final String channelId = "reminders";
        // The dismiss action sends BroadcastId to NotificationDismissReceiver as
        // extra_notification_id, matching the id the notification is posted under.
        final NotificationCompat.Builder notif = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(content)
                .setColor(ContextCompat.getColor(context, R.color.greydark_202020))
                .setContentTitle(context.getString(R.string.notif_programAlertTitle))
                .setCategory("reminder").setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setChannelId(channelId).setShowWhen(true)
                .setContentIntent(pendingIntent)
                .addAction(0, context.getString(R.string.notif_programDismiss), PendingIntent.getBroadcast(context, program.BroadcastId,
                        new Intent(context, NotificationDismissReceiver.class).putExtra("extra_notification_id", program.BroadcastId),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // On Oreo and later, sound, lights, badge and lockscreen visibility come from the channel;
        // older versions get equivalent settings on the builder instead.
        if (AndroidVersion.isAtLeastOreo()) {
            createChannel(context, channelId);
        } else {
            // The raw values match NotificationCompat.VISIBILITY_PUBLIC (1), DEFAULT_ALL (-1) and
            // BADGE_ICON_LARGE (2).
            int alpha = 2;
            notif.setVisibility(1).setDefaults(-1).setBadgeIconType(alpha);
        }

        final NotificationCompat.BigTextStyle style;
        // Big-text style is used when there is no image and when image loading fails.
        style = new NotificationCompat.BigTextStyle().bigText(content);

        if (!program.Image.hasImage()) {
            notifyReminder(context, program.BroadcastId, notif, style);
        } else {
            String size = ImageLoader.getProgramImageSize(context.getResources(), "large");
            String url = program.Image.exactSizeForJava(size, "top");
            // Posting waits for the image load to finish, so the notification appears only once a
            // callback runs.
            ImageLoader.loadImage(context, url, null, new ImageLoader.ImageCallback() {
                @Override
                public void onSuccess(ImageView view, Bitmap bitmap) {
                    if (bitmap != null) {
                        // With a bitmap, the picture style replaces big text and keeps the content
                        // as its summary line.
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(content);
                        notifyReminder(context, program.BroadcastId, notif, style);
                    }
                }

                @Override
                public void onFailure() {
                    notifyReminder(context, program.BroadcastId, notif, style);
                }
            });
        }
    }

    /**
     * Applies the style when one is given and posts under the given id; posting again with the
     * same id replaces the earlier notification.
     */
    public static void notifyReminder(Context context, int notificationId, NotificationCompat.Builder notif, NotificationCompat.Style style) {
        if (style != null) {
            notif.setStyle(style);
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notif.build());
    }
}
