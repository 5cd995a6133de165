/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the SDK. For each incoming
 * message it reads the display fields from the data map and takes the title and body from either
 * the notification or the data payload. When both are present, it passes a NotificationMessage to
 * the shared MVNotificationManager, after first giving that manager the application context.
 * Refreshed tokens are forwarded to RequestManager.
 */
package com.privitro.multivariate_core.notifications;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.privitro.multivariate_core.Logger;
import com.privitro.multivariate_core.MultivariateAPI;
import com.privitro.multivariate_core.models.NotificationMessage;
import com.privitro.multivariate_core.network.RequestManager;
import com.privitro.multivariate_core.util.Extensions;

import java.util.Map;

public final class FCMService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage msg) {

        super.onMessageReceived(msg);
        Map<String, String> data = msg.getData();
        Logger.d("from the SERVER " + data);

        // Each lookup yields null when its key is absent. Only title and body decide whether a
        // notification is built, so every other field may reach NotificationMessage as null.
        String type = data.get("type");
        String campaign = data.get("campaign");
        String screen = data.get("screen");
        String summaryText = data.get("summary_text");
        String largeIcon = data.get("large_icon");
        String bigPicture = data.get("big_picture");
        String timer = data.get("timer");
        String fallbackText = data.get("fallback_text");
        // The id comes from the message's intent extras: google.message_id is used first, and
        // message_id is read only when it is missing.
        String googleMsgId = msg.toIntent().getExtras().getString("google.message_id");
        String msgId = googleMsgId == null ? msg.toIntent().getExtras().getString("message_id") : googleMsgId;

        // The notification payload is used as a whole once it carries a title or a body;
        // otherwise both fall back to the data payload.
        RemoteMessage.Notification notification = msg.getNotification();
        String title;
        String body;
        if (notification == null || (notification.getTitle() == null && notification.getBody() == null)) {
            title = data.get("title");
            body = data.get("body");
        } else {
            title = notification.getTitle();
            body = notification.getBody();
        }

        // A message that lacks either the title or the body is dropped after the log line above.
        // For example, a data map holding only title "Hi" builds nothing.
        if (title != null && body != null) {
            MVNotificationManager manager = MVNotificationManager.INSTANCE;
            Application app = MultivariateAPI.Companion.getAPP();
            // The manager receives the context again before every createNotification call. When
            // MultivariateAPI has no APP yet, null is passed.
            manager.setApplication((Application) (app == null ? null : app.getApplicationContext()));
            // toTimerLong maps the timer "None" to null and a numeric string such as "60" to 60L.
            // A non-numeric timer throws NumberFormatException here, before the notification is
            // created.
            manager.createNotification(
                new NotificationMessage(
                    title,
                    body,
                    summaryText,
                    largeIcon,
                    bigPicture,
                    msgId,
                    type,
                    timer == null ? null : Extensions.INSTANCE.toTimerLong(timer),
                    fallbackText,
                    campaign,
                    screen
                )
            );
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Each refreshed token is pushed to the server through RequestManager.
        RequestManager.INSTANCE.sendTokenToServer(token);
    }

}
