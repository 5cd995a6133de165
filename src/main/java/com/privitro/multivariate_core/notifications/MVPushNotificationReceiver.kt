/*
 * Handles taps on and dismissals of the SDK notification. It reads the id, campaign and type
 * extras from the broadcast and logs an event through RequestManager on the IO dispatcher. For a
 * tap, it opens either the class named by the intent action (DEEP_LINK) or the app's launch
 * activity (FCM_PUSH). When a context is given, it then cancels notification 1029, the id
 * NotificationWorker posts under.
 */
package com.privitro.multivariate_core.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.privitro.multivariate_core.Logger
import com.privitro.multivariate_core.MultivariateAPI
import com.privitro.multivariate_core.models.NotificationEntity
import com.privitro.multivariate_core.network.RequestManager
import com.privitro.multivariate_core.util.Utilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MVPushNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d("Broadcast In Progress")
        val type = intent?.getStringExtra("type")
        val id = intent?.getStringExtra("id")
        val campaign = intent?.getStringExtra("campaign")
        val action = intent?.action
        // String?.equals is null-safe in Kotlin, so a missing action gives false here and falls
        // through to the tap handling.
        if (action.equals("NOTIFICATION_DELETE")) {
            // GlobalScope keeps the network logging off the main thread, but the coroutine is not
            // tied to the receiver's lifetime.
            GlobalScope.launch(Dispatchers.IO) {
                RequestManager.logNotificationEvent(
                    NotificationEntity(
                        id,
                        campaign,
                        type,
                        "NOTIFICATION_DELETE",
                        Utilities.INSTANCE.unix
                    )
                )
            }
        } else {
            // A null or unrecognised type starts nothing and logs nothing; only the cancel below
            // runs.
            if (type.equals("DEEP_LINK")) {
                try {
                    // For deep links, the intent action carries a fully qualified class name. If
                    // it does not resolve, the catch below skips both the event log and the
                    // activity start.
                    val cls = Class.forName(action)
                    GlobalScope.launch(Dispatchers.IO) {
                        RequestManager.logNotificationEvent(
                            NotificationEntity(
                                id,
                                campaign,
                                type,
                                "FOREGROUND_DEEPLINK",
                                Utilities.INSTANCE.unix
                            )
                        )
                    }
                    val notificationIntent =
                        Intent(MVNotificationManager.application?.applicationContext, cls)
                    notificationIntent.putExtra("id", id)
                    notificationIntent.putExtra("campaign", campaign)
                    notificationIntent.putExtra("type", type)
                    notificationIntent.putExtra("processed", true)
                    notificationIntent.action = "MV_FCM"
                    // NEW_TASK is required when starting an activity from an application context;
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target, which
                    // then receives the intent through onNewIntent.
                    notificationIntent.flags =
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    MultivariateAPI.getInstance().applicationContext?.startActivity(notificationIntent)
                } catch (e: Exception) {
                    Logger.d("Class not Found ${e.message}")
                }
            } else if (type.equals("FCM_PUSH")) {
                GlobalScope.launch(Dispatchers.IO) {
                    RequestManager.logNotificationEvent(
                        NotificationEntity(
                            id, campaign,
                            type, "FOREGROUND_OPEN", Utilities.INSTANCE.unix
                        )
                    )
                    // This stays null when the package manager returns no launch intent for the
                    // package.
                    var launch: Intent? = null
                    MultivariateAPI.getInstance().applicationContext?.packageManager?.getLaunchIntentForPackage(
                        MVNotificationManager.application!!.packageName
                    )?.apply {
                        putExtra("id", id)
                        putExtra("campaign", campaign)
                        putExtra("type", type)
                        // The original action is kept as an extra because the intent's action is
                        // overwritten with MV_FCM below.
                        putExtra("action", action)
                        putExtra("processed", true)
                        flags =
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        launch = this
                    }
                    launch?.action = "MV_FCM"
                    MultivariateAPI.getInstance().applicationContext?.startActivity(launch)
                }
            }
        }

        //Hide the notification currently showing
        context?.let {
            // 1029 is the id NotificationWorker posts with, so this removes the notification
            // whether it was tapped or dismissed.
            NotificationManagerCompat.from(it).cancel(1029)
        }
    }
}
