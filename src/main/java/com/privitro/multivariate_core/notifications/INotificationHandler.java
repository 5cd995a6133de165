package com.privitro.multivariate_core.notifications;

import android.content.Context;

import w8.v_2;

/**
 * Hooks for token refresh and incoming messages; the message hook also receives a Context.
 */
public interface INotificationHandler {
    boolean onNewToken(String token);

    boolean onMessageReceived(Context context, v_2 msg);
}
