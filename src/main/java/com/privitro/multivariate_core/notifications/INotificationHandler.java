/*
 * Contract for handling token refreshes and incoming messages; each callback returns a boolean.
 */
package com.privitro.multivariate_core.notifications;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public interface INotificationHandler {
    boolean onNewToken(String token);

    boolean onMessageReceived(Context context, RemoteMessage msg);
}
