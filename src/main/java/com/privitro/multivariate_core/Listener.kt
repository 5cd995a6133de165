/*
 * Receives activity and fragment lifecycle events from Jotter and turns them into RequestManager
 * calls. On each resume, the screen name goes to handleRequest: the activity's local class name,
 * or the fragment's cleaned toString. On activity creation, the launching intent's action, type
 * and extras decide which open event is recorded and whether a deep link is followed. Both routing
 * methods send the event before starting the next activity.
 */
package com.privitro.multivariate_core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privitro.multivariate_core.models.NotificationEntity
import com.privitro.multivariate_core.network.RequestManager
import com.privitro.multivariate_core.util.Extensions
import com.privitro.multivariate_core.util.Utilities
import id.pahlevikun.jotter.Jotter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Listener : Jotter.Listener {

    override fun onReceiveActivityEvent(activity: Activity, event: String, bundle: Bundle?) {
        try {
            // Event names are matched exactly, so only "RESUME" and "CREATE" do anything.
            if (event == "RESUME") {
                RequestManager.handleRequest(activity = activity, screen = activity.localClassName)
                Logger.d("activity -> " + activity.localClassName)

            } else if (event == "CREATE") {
                // The "processed" flag is checked only on the MV_PUSH branch; ACTION_MAIN intents
                // ignore it.
                val processed = activity.intent.getBooleanExtra("processed", false)

                val campaign = activity.intent.getStringExtra("campaign")
                val id = activity.intent.getStringExtra("id")
                val type = activity.intent.getStringExtra("type")
                val action = activity.intent.action
                val screen = activity.intent.getStringExtra("action_screen")
                val time = Utilities.INSTANCE.getUnix()

                // A null action makes this assertion throw, and the outer catch then ends the
                // callback with nothing recorded.
                if (action!!.startsWith(Intent.ACTION_MAIN)) {
                    if (type != null) {
                        // Here the type must equal the string exactly. A plain push open is sent
                        // at once on the calling thread, while a deep link is sent by the routing
                        // methods.
                        if (type == "FCM_PUSH") {
                            val entity = NotificationEntity(
                                messageid = id,
                                campaign = campaign,
                                type = type,
                                event = "BACKGROUND_OPEN",
                                clicked_time = time
                            )
                            RequestManager.logNotificationEvent(entity)
                        } else if (type == "DEEP_LINK") {
                            val entity = NotificationEntity(
                                messageid = id,
                                campaign = campaign,
                                type = type,
                                event = "BACKGROUND_DEEPLINK",
                                clicked_time = time
                            )
                            // For example, an action_screen holding a loadable, fully qualified
                            // class name starts that activity. A null or unloadable name falls
                            // back to the launcher.
                            routeToDestination(activity, screen, entity)
                        }
                    }
                } else if (action.startsWith("MV_PUSH")) {
                    if (!processed) {
                        if (type!!.startsWith("FCM_PUSH")) {
                            val entity = NotificationEntity(
                                messageid = id,
                                campaign = campaign,
                                type = type,
                                event = "FOREGROUND_OPEN",
                                clicked_time = time
                            )
                            RequestManager.logNotificationEvent(entity)

                        } else if (type.startsWith("DEEP_LINK")) {
                            val entity = NotificationEntity(
                                messageid = id,
                                campaign = campaign,
                                type = type,
                                event = "FOREGROUND_DEEPLINK",
                                clicked_time = time
                            )
                            RequestManager.logNotificationEvent(entity)

                        }
                    }

                }
            }

        } catch (e: Exception) {
            // Any exception from either branch, including one from RequestManager, stops here
            // instead of reaching the Jotter caller.
            Logger.d("Network Error " + e.message)
        }
    }

    private fun routeToDestination(
        activity: Activity,
        destination: String?,
        entity: NotificationEntity
    ) {

        try {
            Logger.d("Started Routing.. $destination")

            // When forName throws, the coroutine below has not started yet, so routeToLauncher
            // sends the event itself.
            val c = Class.forName(destination!!)
            val intent = Intent(MultivariateAPI.getInstance().applicationContext, c)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The event is sent on an IO coroutine in GlobalScope, so startActivity does not wait
            // for it.
            GlobalScope.launch(Dispatchers.IO) {
                RequestManager.logNotificationEvent(entity)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.d("Class not Found " + e.message)
            routeToLauncher(activity, entity)
        }
    }

    private fun routeToLauncher(activity: Activity, entity: NotificationEntity) {
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        GlobalScope.launch(Dispatchers.IO) {
            RequestManager.logNotificationEvent(entity)
        }
        activity.startActivity(launchIntent)
    }

    override fun onReceiveFragmentEvent(
        fragment: Fragment,
        context: Context?,
        event: String,
        bundle: Bundle?
    ) {
        try {
            // Fragments are reported only on resume. requireActivity throws for a detached
            // fragment, and the catch below absorbs that.
            if (event == "RESUME") {
                RequestManager.handleRequest(
                    activity = fragment.requireActivity(),
                    screen = Extensions.INSTANCE.clean(fragment.toString())
                )
                Logger.d(Extensions.INSTANCE.clean(fragment.toString()))
            }
        } catch (e: Exception) {
            Logger.d("Network Error " + e.message)
        }
    }
}
