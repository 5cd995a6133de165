/*
 * Wraps one nullable token string; it has no default, so callers must pass it.
 */
package com.privitro.multivariate_core.models

data class FcmToken(
    val fcm_token: String?,
)
