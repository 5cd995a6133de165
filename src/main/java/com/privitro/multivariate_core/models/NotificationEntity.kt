/*
 * Holds five fields; only event and clicked_time are non-null, and none has a default.
 */
package com.privitro.multivariate_core.models

data class NotificationEntity(
    val messageid: String?,
    val campaign: String?,
    val type: String?,
    val event: String,
    val clicked_time: Long,
)
