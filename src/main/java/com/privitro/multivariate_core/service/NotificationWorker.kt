/*
 * A WorkManager Worker that rebuilds the SDK notification from its input data, but only while
 * notification 1029 is still active, so a dismissed notification is not brought back. doWork reads
 * the input keys into a NotificationMessage. createNotification then builds collapsed and expanded
 * RemoteViews, wires tap and delete PendingIntents to MVPushNotificationReceiver, and posts under
 * id 1029, replacing the visible one. setOnlyAlertOnce keeps these re-posts silent.
 */
package com.privitro.multivariate_core.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.privitro.multivariate_core.Logger
import com.privitro.multivariate_core.R
import com.privitro.multivariate_core.models.NotificationMessage
import com.privitro.multivariate_core.notifications.MVNotificationManager
import com.privitro.multivariate_core.notifications.MVPushNotificationReceiver

// Re-posts the SDK notification while it is still visible
class NotificationWorker(val context: Context, private val params: WorkerParameters) :
    Worker(context, params) {

    /**
     * inputData is read once when the worker is constructed and holds the string keys read in
     * doWork.
     */
    val data = inputData

    private fun createNotification(
        notificationManager: NotificationManager, context: Context,
        notificationMessage: NotificationMessage
    ) {
        // The displayed title comes from fallback_text, not the title key; the !! below throws if
        // it is absent, which fails the work.
        val title = notificationMessage.fallback_text
        val notificationTitle = HtmlCompat.fromHtml(title!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val description = notificationMessage.content

        val content = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // The summary is shown as the notification's subtext.
        val timer = notificationMessage.summary

        var collapsedNotificationView: RemoteViews? = RemoteViews(
            MVNotificationManager.application?.packageName, R.layout.multivariate_collapsed_notification
        )
        // The timer view is hidden in both layouts, matching the timer being cleared in doWork.
        collapsedNotificationView?.setViewVisibility(R.id.timer, View.GONE)
        var expandedNotificationView: RemoteViews? = RemoteViews(
            MVNotificationManager.application?.packageName, R.layout.multivariate_expanded_notification
        )
        expandedNotificationView?.setViewVisibility(R.id.timer, View.GONE)

        collapsedNotificationView?.setTextViewText(R.id.content, notificationTitle)
        expandedNotificationView?.setTextViewText(R.id.expanded_content, notificationTitle)

        val deleteIntent = Intent(MVNotificationManager.application?.applicationContext ,
            MVPushNotificationReceiver::class.java).putExtra(
            "id",
            notificationMessage.id
        ).putExtra(
            "type",
            notificationMessage.type
        ).putExtra(
            "campaign",
            notificationMessage.campaign
        )
        // This distinct action is what lets the receiver tell a dismissal apart from a tap.
        deleteIntent.action = "NOTIFICATION_DELETE"
        // Both PendingIntents use request code 0 and target the same receiver, so they stay
        // separate only because their actions differ. FLAG_UPDATE_CURRENT replaces the extras of a
        // matching existing PendingIntent with the current message's.
        val deletePendingIntent = PendingIntent.getBroadcast(
                MVNotificationManager.application!!.applicationContext,
                0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationIntent =
            Intent(MVNotificationManager.application?.applicationContext, MVPushNotificationReceiver::class.java)
        notificationIntent.putExtra("id", notificationMessage.id)
        notificationIntent.putExtra("type", notificationMessage.type)
        notificationIntent.putExtra("campaign", notificationMessage.campaign)
        // For DEEP_LINK messages, this action is the class name the receiver passes to
        // Class.forName.
        notificationIntent.action = notificationMessage.action
        val pendingIntent = PendingIntent.getBroadcast(MVNotificationManager.application!!.applicationContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        // On Android 8.0 and above, the notification appears only if channel "761" already exists;
        // this method does not create it.
        val builder = NotificationCompat.Builder(MVNotificationManager.application!!.applicationContext, "761")
        builder.setSmallIcon(MVNotificationManager.icon_res)
        builder.setContentIntent(pendingIntent)
        builder.setDeleteIntent(deletePendingIntent)

        // Without this, every re-post of id 1029 would sound or vibrate again.
        builder.setOnlyAlertOnce(true)
        builder.setCustomContentView(collapsedNotificationView)
        builder.setCustomBigContentView(expandedNotificationView)
        builder.setSubText(timer)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

        // Priority affects only devices before Android 8.0, where channels set importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.priority = NotificationCompat.PRIORITY_HIGH
        }

        // Using the same id 1029 updates the existing notification in place rather than adding a
        // second one.
        notificationManager.notify(1029, builder.build())
    }

    override fun doWork(): Result {
        Logger.d("Working now")
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // This lists only this app's currently posted notifications, and the loop below matches
        // them by id alone.
        val notifications = mNotificationManager.activeNotifications
        // Check whether the notification is still showing
        var hasNotification = false
        for (notification in notifications) {
            if (notification.id == 1029) {
                hasNotification = true
                break
            }
        }

        if (hasNotification) {
//              Update if still has notification visible
            val title = data.getString("title")!!
            val description = data.getString("content")!!
            val timer = data.getString("summary")
            val image = data.getString("image")
            val bigPicture = data.getString("big_picture")
            val id = data.getString("id")
            val type = data.getString("type")
            val fallbackText = data.getString("fallback_text")
            val source = data.getString("source")
            val action = data.getString("action")
            val message = NotificationMessage(title, description,  timer, image, bigPicture,
                id, type, null, fallbackText, source, action)
            message.timer = null
            createNotification(mNotificationManager, context, message)
        }
        // Success is returned whether or not the notification was re-posted, so WorkManager does
        // not retry.
        return Result.success()
    }
}
