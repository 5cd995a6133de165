/*
 * Defines the DataStore string keys for the ad id, the FCM token and the traffic source, shared
 * through the INSTANCE getters.
 */
package com.privitro.multivariate_core.db;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class PreferenceKeys {


    /**
     * The strings are the names stored on disk; renaming one leaves values saved under the old
     * name unread. REFERRAL is stored as "traffic_source".
     */
    private static final Preferences.Key<String> AD_ID = PreferencesKeys.stringKey("google_ad_id");
    private static final Preferences.Key<String> FCM_TOKEN = PreferencesKeys.stringKey("fcm_token");
    private static final Preferences.Key<String> REFERRAL = PreferencesKeys.stringKey("traffic_source");

    public final Preferences.Key<String> getAD_ID() {
        return AD_ID;
    }

    public final Preferences.Key<String> getFCM_TOKEN() {
        return FCM_TOKEN;
    }

    public final Preferences.Key<String> getREFERRAL() {
        return REFERRAL;
    }


    public static final PreferenceKeys INSTANCE = new PreferenceKeys();

    private PreferenceKeys() {
    }
}
