/*
 * Keeps one process-wide EventDB over the private "mv_event_db" SharedPreferences, storing String
 * and Boolean values by key. The preference handle lives in the companion, so getInstance must run
 * before storeData or getValue can use it.
 */
package com.privitro.multivariate_core.db

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.privitro.multivariate_core.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventDB private constructor(context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: EventDB? = null
        @Volatile
        private var SHARED_PREF: SharedPreferences? = null
        @Volatile
        private var APP: Application? = null

        /**
         * Double-checked locking: the volatile field exposes a finished instance, and the lock
         * stops two threads from each building one.
         */
        fun getInstance(context: Context): EventDB {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = EventDB(context)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    init {
        Logger.d("EventDB INIT")
        INSTANCE = this
        SHARED_PREF = context.getSharedPreferences("mv_event_db", Context.MODE_PRIVATE)
        APP = context as Application?
    }

    suspend fun <T, V> storeData(key: T, value: V) {
        withContext(Dispatchers.IO) {
            // Only String and Boolean values are written; any other type is skipped silently, and
            // a non-String key throws on the cast.
            if (value is String) {
                val editor = SHARED_PREF!!.edit()
                editor.putString(key as String, value)
                editor.apply()
            } else if (value is Boolean) {
                val editor = SHARED_PREF!!.edit()
                editor.putBoolean(key as String, value)
                editor.apply()
            }
        }
    }

    fun getValue(key: String, isBoolean: Boolean): Any? {
        try {
            return if (isBoolean) {
                // A missing boolean reads as false. For strings, a missing key and any read error
                // both end in null.
                SHARED_PREF!!.getBoolean(key, false)
            } else {
                SHARED_PREF!!.getString(key, null) as String
            }
        } catch (e: Exception) {
            Logger.d("EventDB Error Occurred " + e.message)
        }
        return null
    }
}
