/*
 * Receives Firebase Cloud Messaging callbacks for token refreshes and incoming push messages. When
 * the device token changes, it sends the new token to the backend along with the stored access
 * token and user id, and keeps the request in a disposable set that is cleared when the service is
 * destroyed. When a message with a notification payload arrives, it first posts a status-change
 * event for a captured object if the data carries a usable id and status. It then either asks the
 * UI to request notification permission or shows a system notification that opens the matching
 * screen when tapped.
 */
package sutv.scanner3d;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import sutv.scanner3d.event.CapturedObjectStatusChangedEvent;
import sutv.scanner3d.event.PostNotificationsPermissionRequiredEvent;
import sutv.scanner3d.model.User;
import sutv.scanner3d.model.request.UpdateUserDeviceToken;
import sutv.scanner3d.network.ApiUtils;

public class FMessagingService extends FirebaseMessagingService {

    /**
     * Fixed request code shared by every notification's PendingIntent; with FLAG_UPDATE_CURRENT, a
     * later notification that targets the same activity updates the extras of the earlier pending
     * intent instead of creating a separate one.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Every notification uses this one id, so a new message replaces the notification already
     * shown by this service instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1313;

    /**
     * Holds in-flight token-update requests so onDestroy can dispose them all at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // An empty token is not sent. The access token and user id are read from the app-wide
        // service at the moment of the call.
        if (!TextUtils.isEmpty(s)) {
            UpdateUserDeviceToken updateUserDeviceToken = new UpdateUserDeviceToken();
            updateUserDeviceToken.setDeviceToken(s);
            // The request runs on the IO scheduler and delivers on the main thread; the returned
            // user and any error are not acted on here.
            mDisposables.add(ApiUtils.getAPIService().updateDeviceToken(
                            App.getInstance().getAppService().getAccessToken(),
                            App.getInstance().getAppService().getUserId(),
                            updateUserDeviceToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<User>() {
                        @Override
                        public void onNext(@NonNull User user) {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {
        // Disposing pending requests before teardown stops their observers from being called on a
        // destroyed service.
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only messages with a notification payload are handled; a data-only message produces
        // neither an event nor a notification.
        if (remoteMessage.getNotification() != null) {
            // A missing key becomes the empty string, and an empty id later makes SplashActivity
            // the tap target instead of MainActivity.
            String capturedObjectId = remoteMessage.getData().containsKey("capturedObjectId") ? remoteMessage.getData().get("capturedObjectId") : "";
            String status = remoteMessage.getData().containsKey("status") ? remoteMessage.getData().get("status") : "";

            // The event is posted only when both values are non-empty. For example, id "abc" with
            // status "2" posts an event with status 2, while status "done" throws
            // NumberFormatException, which is caught and logged so the notification is still
            // shown.
            if (capturedObjectId != null && !TextUtils.isEmpty(capturedObjectId) && status != null && !TextUtils.isEmpty(status)) {
                try {
                    int intStatus = Integer.parseInt(status);
                    EventBus.getDefault().post(new CapturedObjectStatusChangedEvent(capturedObjectId, intStatus));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stays true on versions before Android 13 (TIRAMISU), where no runtime
            // POST_NOTIFICATIONS grant exists.
            boolean hasPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // A service cannot show the permission prompt itself, so this event lets a
                    // subscribed screen ask the user; this message's notification is dropped.
                    EventBus.getDefault().post(new PostNotificationsPermissionRequiredEvent());
                    hasPermission = false;
                }
            }

            if (hasPermission) {
                sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), capturedObjectId, status);
            }
        }
    }

    /**
     * Builds and shows the notification. The status is passed on as the original string, even when
     * it failed to parse as a number above.
     */
    private void sendNotification(String title, String messageBody, String capturedObjectId, String status) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no notification manager, nothing is shown.
        if (notificationManager != null) {
            Intent intent;
            if (!TextUtils.isEmpty(capturedObjectId)) {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra(MainActivity.REQUEST_CAPTURED_OBJECT_ID, capturedObjectId);
                intent.putExtra(MainActivity.REQUEST_CAPTURED_OBJECT_STATUS, status);
            } else {
                intent = new Intent(this, SplashActivity.class);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Including the parent stack means pressing back from the opened activity goes to its
            // declared parent, if any, rather than leaving the app.
            stackBuilder.addNextIntentWithParentStack(intent);
            // Apps targeting Android 12 or later must give a mutability flag, so FLAG_IMMUTABLE is
            // combined with FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
            String channelId = getString(R.string.notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageBody))
                    .setContentIntent(pendingIntent);
            // Channels exist from Android 8 (O). Creating a channel whose id already exists only
            // updates its name, so calling this for every message keeps one channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }
}
