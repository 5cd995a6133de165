/*
 * Reports an app's screen sessions, user and notification events and push token to a remote event
 * API. handleRequest builds package, user and session records on the calling thread, then on an IO
 * coroutine registers the package and user (first time only), uploads the session and, depending
 * on a stored flag, fetches and sends the messaging token. The other log methods each fire a
 * single request in the background. The shared state is isFirstTime and the "fcm_token" and
 * "is_fcm_logged" values in EventDB; sendTokenToServer writes the flag that handleRequest reads.
 */
package com.privitro.multivariate_core.network

import android.app.Activity
import com.android.installreferrer.api.InstallReferrerClient
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.privitro.multivariate_core.Logger
import com.privitro.multivariate_core.MultivariateAPI
import com.privitro.multivariate_core.db.EventDB
import com.privitro.multivariate_core.models.DeviceInfo
import com.privitro.multivariate_core.models.FcmToken
import com.privitro.multivariate_core.models.Info
import com.privitro.multivariate_core.models.NotificationEntity
import com.privitro.multivariate_core.models.Package
import com.privitro.multivariate_core.models.Session
import com.privitro.multivariate_core.models.User
import com.privitro.multivariate_core.models.UserEvent
import com.privitro.multivariate_core.util.Extensions
import com.privitro.multivariate_core.util.Utilities
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

internal object RequestManager {

    private val eventAPI: EventAPI = NetworkManager.INSTANCE.networkAPI
    /**
     * Read once when the object is first used. The referrer write in handleRequest changes this
     * same object, so later requests see it.
     */
    private val deviceInfo: DeviceInfo? = MultivariateAPI.getInstance().deviceInfo
    /**
     * The non-null assertion throws if APP is still null the first time this object is touched.
     */
    private val db = EventDB.getInstance(MultivariateAPI.APP!!.applicationContext)
    /**
     * Stays true until the user upload returns success or 400, so each handleRequest call retries
     * package and user registration until then.
     */
    var isFirstTime = true

    /**
     * Logs failures from background requests that have no try of their own.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        Logger.d("Exception Occurred ${exception.message}")
    }

    fun handleRequest(activity: Activity, screen: String) {
        val mPackage = Package(activity.packageName, Utilities.INSTANCE.timeStamp, ArrayList())
        // Only the device fields are known here; the traffic source and the two referrer
        // timestamps are filled in by the referrer lookup below, and the ad id just before upload.
        val mUser = User(
            deviceInfo?.deviceId,
            deviceInfo?.referrer,
            deviceInfo?.adId, "", "", "",
            "", ArrayList(), ArrayList(),
            ArrayList(), ArrayList(),
        )

        val info = Info()
        val mSessionDevice = deviceInfo?.let { Extensions.INSTANCE.toSessionDevice(it) }
        Logger.d(Utilities.INSTANCE.timeStamp)

        // Sign-in fields are filled only when FirebaseApp.initializeApp returns non-null; otherwise the session
        // carries an empty Info.
        if (FirebaseApp.initializeApp(activity.applicationContext) != null) {
            val user = FirebaseAuth.getInstance().currentUser
            if (user != null) {
                info.email_id = user.email
                info.uid = user.uid
                info.logged_in_time = Utilities.INSTANCE.timeStamp
                info.profile_photo = user.photoUrl?.toString()
                info.name = user.displayName
            }
        }
        // Built before the coroutine starts, so its timestamp is the moment of the call, not the
        // moment of upload.
        val session = Session(
            screen,
            info,
            Utilities.INSTANCE.timeStamp,
            mSessionDevice,
            deviceInfo?.location
        )

        GlobalScope.launch(Dispatchers.IO) {
            if (isFirstTime) {
                val referrerClient = InstallReferrerClient.newBuilder(activity).build()
                try {
                    // The lookup is awaited at once; if it fails, the exception is logged by the
                    // catch below.
                    val result = async {
                        Extensions.INSTANCE.awaitTaskResult<Any>(referrerClient)
                    }
                    val referrerResponse = result.await()
                    mUser.traffic_source = referrerResponse.installReferrer
                    // The referrer client reports seconds, and the value is multiplied by 1000
                    // before conversion, e.g. 5 seconds becomes 5000 milliseconds.
                    mUser.install_begin_timestamp_seconds =
                        Extensions.INSTANCE.toTimeStamp(referrerResponse.installBeginTimestampSeconds * 1000)
                    mUser.referrer_click_timestamp_seconds =
                        Extensions.INSTANCE.toTimeStamp(referrerResponse.referrerClickTimestampSeconds * 1000)
                    deviceInfo?.referrer = referrerResponse.installReferrer
                } catch (e: Exception) {
                    e.message?.let { Logger.d(it) }
                }

                try {
                    val response = eventAPI.addPackage(
                        mPackage,
                        MultivariateAPI.TOKEN
                    )
                    val adId = deviceInfo?.adId ?: "Ad Id not Available"
                    Logger.d(adId)
                    mUser.ad_id = deviceInfo?.adId
                    // A 409 is handled like success, so user registration still runs when the
                    // server already knows the package.
                    if (response.isSuccessful || response.code() == 409) {
                        Logger.d("onResponsePackage:" + response.message())
                        try {
                            val userResponse = eventAPI.addUser(mUser,
                                activity.packageName, MultivariateAPI.TOKEN)
                            // A 400 also counts as done, so registration is not attempted again in
                            // this process.
                            if (userResponse.isSuccessful ||
                                userResponse.code() == 400)
                            {
                                isFirstTime = false
                            }
                        } catch (e: Exception) {
                            Logger.d("Error Occurred ${e.message}")
                        }
                    }
                } catch (e: Exception) {
                    Logger.d("Error Occurred ${e.message}")
                }
            }

            // Sent on every call, whatever the registration outcome. A null TOKEN throws here and
            // is only logged.
            try {
                val response = eventAPI.addSession(
                    session,
                    activity.packageName,
                    deviceInfo?.deviceId, MultivariateAPI.TOKEN!!
                )
                if (response.isSuccessful) {
                    Logger.d("onReceiveActivityEvent: " + response.message())
                }
            } catch (e: Exception) {
                Logger.d("Error Occurred ${e.message}")
            }

            // The token is fetched only when the stored flag is false; with no stored value, the
            // flag reads false, so the token is fetched until an upload succeeds.
            if (!(db.getValue("is_fcm_logged", true) as Boolean)) {
                try {
                    val token =
                        FirebaseMessaging.getInstance().token.await()
                    sendTokenToServer(token)
                } catch (e: Exception) {
                    Logger.d("Error Connecting ${e.message}")
                }

            }

        }
    }

    fun logEvent(event: UserEvent) {
        try {
            // launch returns at once, so this try only covers starting the coroutine; a failed
            // request or a null TOKEN surfaces inside it and goes to the handler.
            GlobalScope.launch(Dispatchers.IO + handler) {
                coroutineScope {
                    eventAPI.logUserEvent(event, deviceInfo?.packageName, deviceInfo?.deviceId, MultivariateAPI.TOKEN!!)
                }
            }
        } catch (e: Exception) {
            Logger.d("Exception Occurred ${e.message}")
        }
    }

    fun logNotificationEvent(notification: NotificationEntity) {
        try {
            // Same pattern as logEvent, but it posts a notification record.
            GlobalScope.launch(Dispatchers.IO + handler) {
                coroutineScope {
                    eventAPI.logEvent(notification, deviceInfo?.packageName, deviceInfo?.deviceId, MultivariateAPI.TOKEN!!)
                }
            }
        } catch (e: Exception) {
            Logger.d("Exception Occurred ${e.message}")
        }
    }

    /**
     * Allows developers to log additional data within a UserEvent
     */
    fun logUserEvent(event: UserEvent) {
        try {
            // Same pattern, but it posts to the key-value event endpoint.
            GlobalScope.launch(Dispatchers.IO + handler) {
                coroutineScope {
                    eventAPI.logUserKeyValueEvent(
                        event,
                        deviceInfo?.packageName, deviceInfo?.deviceId, MultivariateAPI.TOKEN!!
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.d("Exception Occurred ${e.message}")
        }
    }

    /**
     * The token is saved locally before the upload. A success sets is_fcm_logged to true, which
     * stops handleRequest from fetching the token again. A failure sets it to false, so the next
     * handleRequest fetches and sends it again.
     */
    fun sendTokenToServer(fcm_token: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                coroutineScope {
                    // Because this launch is a child inside coroutineScope, an exception it throws
                    // ends the scope and reaches the outer catch instead of this handler.
                    launch(handler) {
                        // With no device info, nothing is stored or sent and the flag is left as
                        // it was.
                        if (deviceInfo != null) {
                            db.storeData("fcm_token", fcm_token)
                            val response = eventAPI.addToken(
                                FcmToken(fcm_token),
                                deviceInfo.packageName!!,
                                deviceInfo.deviceId!!, MultivariateAPI.TOKEN!!
                            )
                            if (response.isSuccessful) {
                                db.storeData("is_fcm_logged", true)
                            } else {
                                db.storeData("is_fcm_logged", false)
                                // Thrown so a failed upload is logged through the outer catch,
                                // after the flag is already reset.
                                throw Exception("Error Connecting to Server...${response.message()}")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.d("Error Occurred ${e.message}")
            }
        }
    }
}
