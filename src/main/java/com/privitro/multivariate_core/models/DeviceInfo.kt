/*
 * Gathers identifiers and environment details of the running Android device into one mutable
 * record. initDeviceInfo fills most fields synchronously from Build, Settings, Locale,
 * TelephonyManager, the package manager and a coarse location lookup. It then launches a
 * background coroutine that sets adId later. Location comes from a fallback chain: a geocoded
 * last-known fix when location permission is held, otherwise a network or locale country code. The
 * advertising ID is also written to EventDB, while the install-referrer helper writes its results
 * to the default shared preferences rather than to this object.
 */
package com.privitro.multivariate_core.models

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.privitro.multivariate_core.Logger
import com.privitro.multivariate_core.db.EventDB
import com.privitro.multivariate_core.util.Utilities
import java.lang.reflect.InvocationTargetException
import java.sql.Timestamp
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * initDeviceInfo leaves osVersion, referrer, isLogEnabled and coreData at their constructor
 * values; HardwareIds is suppressed for the ANDROID_ID read.
 */
@SuppressLint("HardwareIds")
data class DeviceInfo(
        var packageName: String? = null,
        var adId: String? = null,
        var deviceId: String? = null,
        var model: String? = null,
        var manufacturer: String? = null,
        var osName: String? = null,
        var osVersion: String? = null,
        var host:String? = null,
        var board:String? = null,
        var sdkVersion: String? = null,
        var versionName: String? = null,
        var referrer: String? = null,
        var isLogEnabled: Boolean? = true,
        var coreData: CoreMetaData? = null,
        var language: String? = null,
        var location: Location? = null,
        var carrier: String? = null,
        var libraryVersion: String?= null
)
{

    /**
     * Runs on the IO dispatcher because AdvertisingIdClient blocks. The result is null when limit
     * ad tracking is on, since the early return@withContext leaves googleAdId unset, and null
     * again when any exception is caught. On success the ID is persisted under google_ad_id before
     * it is returned.
     */
    private suspend fun getId(context: Context): String? {
        var googleAdId: String? = null
        withContext(Dispatchers.IO) {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // If limit ad tracking is enabled, do not attempt to fetch the advertising ID.
                if (adInfo.isLimitAdTrackingEnabled) return@withContext null
                googleAdId = async { adInfo.id }.await()
                EventDB.getInstance(context).storeData("google_ad_id", googleAdId.toString())
                googleAdId
            } catch (ex: ClassNotFoundException) {
                Logger.d("Google play services SDK Not found${ex.message}")
            } catch (ex: InvocationTargetException) {
                Logger.d("Play service not available${ex.message}")
            } catch (ex: Exception) {
                Logger.d("Error connecting${ex.message}")
            }
        }
        return googleAdId
    }

    /**
     * Fields are assigned in place. adId is set by a GlobalScope coroutine after this method
     * returns, so a read right after the call can still see null.
     */
    fun initDeviceInfo(context: Context){
        Logger.d("Device Init")
        // Application Data
        packageName = context.packageName

        deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
        )

        // Phone Data
        model = Build.MODEL
        manufacturer = Build.MANUFACTURER
        sdkVersion = Build.VERSION.SDK_INT.toString()
        osName = "android"
        language = Locale.getDefault().language
        // When the GPS path is taken, this blocks the calling thread on the synchronous Geocoder
        // lookup.
        location = getDeviceLocation(context)
        libraryVersion = "0.3.6"
        host = Build.HOST
        board = Build.BOARD

        carrier = getCarrierInfo(context)

        // Package releated information
        try {
            val pInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pInfo?.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Referrer client
        InstallReferrerClient.newBuilder(context).build()

        //Get Google ad id
        GlobalScope.launch(Dispatchers.IO){
            adId =getId(context)
        }
    }
    /**
     * Gives the registered operator's display name, which may be empty with no network attached.
     * Any exception, such as the cast failing on a device without a telephony service, yields
     * null.
     */
    private fun getCarrierInfo(context: Context): String? {

        return try {
            val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            telephonyManager.networkOperatorName
        } catch (ex: Exception) {
            null
        }

    }
    /**
     * Without location permission the GPS path is skipped entirely. From a geocoded address,
     * locality falls back to NA but adminArea and countryName pass through as they are; the
     * country path fills only the third slot. Example: no permission and a network ISO of us gives
     * Location(NA, NA, US, NA, NA).
     */
    private fun getDeviceLocation(context: Context): Location? {
        val location: Address?
        return if (Utilities.INSTANCE.checkLocationPermission(context)) {
            location = getLocationFromGPS(context)
            if (location != null) {
                Location(
                    location.locality ?: "NA",
                    location.adminArea,
                    location.countryName,
                    "NA",
                    "NA"
                )
            } else
                getLocationFromNetwork(context).let {
                    if(it != null) Location("NA", "NA", it, "NA", "NA")
                    else
                        Location("NA", "NA", Locale.getDefault().country, "NA", "NA")
                }
        }else
           getLocationFromNetwork(context).let {
               if(it != null) Location("NA", "NA", it, "NA", "NA")
               else
                   Location("NA", "NA", Locale.getDefault().country, "NA", "NA")
           }
    }

    private fun getLocationFromGPS(context: Context): Address? {
        return try {
            val currentLocation = getLocationInfo(context)
            if (currentLocation != null) {
                val geocoder = Geocoder(context, Locale.getDefault())
                // The !! and addresses[0] throw on a null or empty result. The catch below turns
                // both into null, so an unmatched fix falls back to the country path.
                val addresses: MutableList<Address> = geocoder.getFromLocation(currentLocation.latitude, currentLocation.longitude, 1)!!
                val address:Address = addresses[0]
                address
            } else
                null
        } catch (e: Exception) {
            Logger.d("Location is not available from GPS")
            null
        }
    }

    private fun getLocationFromNetwork(context: Context): String? {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // On CDMA phones the network country ISO may not be reliable, so the locale country is
            // used instead.
            if (tm.phoneType== TelephonyManager.PHONE_TYPE_CDMA){
                return Locale.getDefault().country
            }
            val  iso = tm.networkCountryIso
            if(!iso.isNullOrEmpty()){
                // Upper-casing with Locale.US keeps the result independent of the device locale's
                // casing rules, so us becomes US.
                return iso.uppercase(Locale.US)
            }

        }catch (ex:Exception){
        }
       // Reached when the ISO is null or empty or when the telephony lookup threw.
       return Locale.getDefault().country
    }


    /**
     * MissingPermission is suppressed here; on the GPS path the caller has already checked
     * permission, and getLocationFromGPS catches any exception thrown here.
     */
    @SuppressLint("MissingPermission")
    private fun getLocationInfo(context: Context): android.location.Location? {
        val mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Yields null unless the GPS or network provider is enabled. Among all enabled providers
        // it keeps the last known fix with the smallest accuracy radius: a gps fix at 5 m beats a
        // network fix at 40 m, and no fixes at all gives null.
        return if (isGPSEnabled || isNetworkEnabled) {
            var latestLocation: android.location.Location? = null
            for (provider in mLocationManager.getProviders(true)) {
                val lastKnown: android.location.Location? = mLocationManager.getLastKnownLocation(provider)
                if (lastKnown != null) {
                    if (latestLocation == null || lastKnown.accuracy < latestLocation.accuracy)
                        latestLocation = lastKnown
                }
            }
            latestLocation
        } else
            null
    }

    /**
     * Connects to the install referrer service asynchronously. On an OK response with a ready
     * client, the listener saves the referrer string and the click and install-begin times to
     * default shared preferences, then ends the connection. Other response codes and disconnects
     * are ignored.
     */
    private fun getReferrerID(context: Context): String? {
        var referrer: String? = null
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPref.edit()
        val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(context).build()

        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established.
                        if (referrerClient.isReady) {
                            editor.putString("referrer", referrerClient.installReferrer.installReferrer)
                            // The API reports seconds while Timestamp takes milliseconds, hence
                            // the multiplication: 2 seconds becomes 2000 ms.
                            editor.putString("click_ts", Timestamp(referrerClient.installReferrer.referrerClickTimestampSeconds * 1000).toString())
                            editor.putString("install_ts", Timestamp(referrerClient.installReferrer.installBeginTimestampSeconds * 1000).toString())
                            editor.apply()
                            referrer= referrerClient.installReferrer.installReferrer
                            referrerClient.endConnection()
                        }
                    }
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
            }
        })
        return referrer
    }
}
