/*
 * Builds and posts push notifications from NotificationMessage objects on a high-importance
 * channel with id "761", which init creates. createNotification wraps the message's id, type and
 * campaign into two broadcasts to MVPushNotificationReceiver, one for dismissal and one for
 * tapping. On API 24+ a message with a timer gets custom countdown layouts; otherwise it gets a
 * big-text notification. Every notification is posted under one fixed id. For a message with an
 * image and no timer, the image is downloaded on a background coroutine before posting. Timed
 * messages also schedule a NotificationWorker that receives the message fields. init must run
 * before createNotification, because every intent, system service and WorkManager call goes
 * through the stored application.
 */
package com.privitro.multivariate_core.notifications

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.privitro.multivariate_core.Logger
import com.privitro.multivariate_core.R
import com.privitro.multivariate_core.models.NotificationMessage
import com.privitro.multivariate_core.service.NotificationWorker

import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MVNotificationManager {

    /**
     * Set by init. If it is still null, the !! in createNotification throws, and that method's
     * catch turns the error into a log line.
     */
    var application : Application? = null
    /**
     * Small icon resource, read each time a notification is built, so setIcon affects only
     * notifications created after the call.
     */
    var icon_res = R.drawable.ic_baseline_notifications_24

    @JvmStatic
    fun init(application : Application){
        // Stored before the channel is created, because createNotificationChannel gets the
        // notification service through this field.
        this.application = application
        this.createNotificationChannel()
    }

    @JvmStatic
    fun setIcon(icon: Int){
        icon_res = icon
    }

    fun createNotification(msg : NotificationMessage){
       // Any exception while building, posting or scheduling is caught and logged, so a bad
       // message produces no notification instead of a crash.
       try {
           var intent = Intent(application?.applicationContext, MVPushNotificationReceiver::class.java)
                   .putExtra("id", msg.id)
                   .putExtra("type", msg.type)
                   .putExtra("campaign", msg.campaign)

           // This action makes the intent differ from the tap intent below. Both PendingIntents
           // therefore stay distinct even though they share request code 0 and
           // FLAG_UPDATE_CURRENT.
           intent.setAction("NOTIFICATION_DELETE")

           val delete = PendingIntent.getBroadcast(
               application!!.applicationContext,
               0, intent,PendingIntent.FLAG_UPDATE_CURRENT
           )


           intent = Intent(application?.applicationContext, MVPushNotificationReceiver::class.java)
           intent.putExtra("id", msg.id)
           intent.putExtra("type", msg.type)
           intent.putExtra("campaign", msg.campaign)
           // The tap intent carries the same extras but uses the message's own action, which the
           // receiver gets when the user taps.
           intent.setAction(msg.action)

           val title =  HtmlCompat.fromHtml(msg.title, FROM_HTML_MODE_LEGACY)
           val content =  HtmlCompat.fromHtml(msg.content, FROM_HTML_MODE_LEGACY)
           val pendingIntent = PendingIntent.getBroadcast(
               application!!.applicationContext,
               0, intent,PendingIntent.FLAG_UPDATE_CURRENT
           )


           // "761" must match the channel id registered in createNotificationChannel.
           val builder = NotificationCompat.Builder(application!!.applicationContext, "761")
               .setSmallIcon(icon_res)
                   .setContentIntent(pendingIntent)


           builder.setDeleteIntent(delete)

           // setChronometerCountDown exists only from API 24 (N), so older devices fall through to
           // the big-text notification even when a timer is set.
           if(msg.timer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               //Add Collapse View With Timer
               val collapsedView =
                   RemoteViews(application?.packageName, R.layout.multivariate_collapsed_notification)
               msg.timer?.let {
                   // The base is the future elapsed-realtime moment when the timer ends, so the
                   // chronometer counts down. For example, a timer of 60000 starts showing 01:00.
                   collapsedView.setChronometer(
                       R.id.timer,
                       SystemClock.elapsedRealtime() + it.toLong(), null,
                       true
                   )
               }
               collapsedView.setChronometerCountDown(R.id.timer, true)
               collapsedView.setTextViewText(
                   R.id.content,
                   content
               )


               //Add Expanded View With Timer
               val expandedView =
                   RemoteViews(application?.packageName, R.layout.multivariate_expanded_notification)
               msg.timer?.let {
                   expandedView.setChronometer(
                       R.id.timer,
                       SystemClock.elapsedRealtime() + it.toLong(), null,
                       true
                   )
               }
               expandedView.setChronometerCountDown(R.id.timer, true)
               expandedView.setTextViewText(
                   R.id.expanded_content,
                   content
               )

               // The collapsed and expanded layouts both show the countdown and content.
               // DecoratedCustomViewStyle keeps the system header around them.
               builder.setCustomContentView(collapsedView)
               builder.setCustomBigContentView(expandedView)
               builder.setSubText(msg.summary)
               builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
           }
           else {
               if(msg.summary != null){
                   Logger.d(msg.summary)
               }
               builder.setContentTitle(title)
               builder.setContentText(content)
               builder.setSubText(msg.summary)
               builder.setStyle (
                   NotificationCompat.BigTextStyle()
                       .bigText(content)
                       .setSummaryText(
                           msg.summary
                       )
               )
               // Auto-cancel is set only in this branch, so a timer notification stays after it is
               // tapped.
               builder.setAutoCancel(true)
           }

           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
               builder.priority = NotificationCompat.PRIORITY_HIGH
           }

           val notificationManager =
               application?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


           // Images are fetched only for notifications without a timer. Posting happens inside the
           // coroutine, after the download finishes. On any IOException, including a
           // MalformedURLException from the URL constructor, the notification is posted without
           // the large icon.
           if(msg.imageUrl != null && msg.timer == null){
               GlobalScope.launch(context = Dispatchers.IO) {
                   val url = try {
                       URL(msg.imageUrl)
                   } catch (e : IOException) {
                       null
                   }

                   val image: Bitmap? = try {
                       url?.openStream()?.use { BitmapFactory.decodeStream(it) }
                   } catch (e: IOException) {
                       null
                   }

                   if (image != null){
                       builder.setLargeIcon(image)
                   }
                   // The fixed id 1029 means each new notification replaces whichever notification
                   // this object posted before.
                   notificationManager.notify(1029, builder.build())
               }
           }
           else {
               notificationManager.notify(1029, builder.build())
           }


           if(msg.timer != null){

               val timeInMillis = msg.timer!!.toLong()

               val data = mapOf<String, Any?>( "title" to msg.title,
               "content" to msg.content,
               "summary" to msg.summary,
               "source" to  msg.campaign,
               "image" to msg.imageUrl,
               "big_picture" to msg.bigPicture,
               "id" to msg.id,
               "action" to msg.action,
               "type" to msg.type,
                   "fallback_text" to msg.fallback_text)



               // The delay is the timer minus ten minutes. For example, a timer of 3600000 ms
               // gives 3600000 − 600000 = 3000000 ms, so the worker runs 50 minutes after
               // scheduling.
               val timerWorkRequest = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                   .addTag("TimerNotification")
                   .setInitialDelay(
                       timeInMillis - TimeUnit.MINUTES.toMillis(
                           10
                       ), TimeUnit.MILLISECONDS
                   )
                   .setInputData(Data.Builder().putAll(data).build()).build()


               // Cancelling the tagged work first leaves at most one pending timer worker, the one
               // for the latest timed message.
               WorkManager.getInstance(application!!.applicationContext).cancelAllWorkByTag("TimerNotification")
               WorkManager.getInstance(application!!.applicationContext).enqueue(timerWorkRequest)

               Logger.d("WorkManager Init")
           }
       }catch (e : Exception){
           Logger.d("Error Processing Notification ${e.message}")
       }
    }

    private fun createNotificationChannel() {
        // Notification channels are required from Android 8.0 (API Level 26)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets notifications appear as heads-up on API 26+, where channel
            // importance takes the place of the builder's priority.
            val channel = NotificationChannel(
                "761",
                "MV_PUSH",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Push Notifications"
            val notificationManager = application?.getSystemService(
                Context.NOTIFICATION_SERVICE
            )
                    as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

}
