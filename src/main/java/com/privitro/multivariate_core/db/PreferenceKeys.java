package com.privitro.multivariate_core.db;

import f5.a_2;

public final class PreferenceKeys {


    /**
     * The stored key names differ from the field names (REFERRAL is "traffic_source"). Changing a
     * string orphans values already saved.
     */
    private static final r0.a_2<String> AD_ID = a_2.f("google_ad_id");
    private static final r0.a_2<String> FCM_TOKEN = a_2.f("fcm_token");
    private static final r0.a_2<String> REFERRAL = a_2.f("traffic_source");

    public final r0.a_2<String> getAD_ID() {
        return AD_ID;
    }

    public final r0.a_2<String> getFCM_TOKEN() {
        return FCM_TOKEN;
    }

    public final r0.a_2<String> getREFERRAL() {
        return REFERRAL;
    }


    public static final PreferenceKeys INSTANCE = new PreferenceKeys();

    private PreferenceKeys() {
    }
}
