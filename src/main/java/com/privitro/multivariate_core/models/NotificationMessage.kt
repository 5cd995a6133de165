/*
 * Holds one notification's text, image references and identifiers, plus a timer, the only mutable
 * property; Serializable lets instances pass through Java object serialization.
 */
package com.privitro.multivariate_core.models

import java.io.Serializable

data class NotificationMessage(
    val title: String,
    val content: String,
    val summary: String?,
    val imageUrl: String?,
    val bigPicture: String?,
    val id: String?,
    val type: String?,
    var timer: Long?,
    val fallback_text: String?,
    val campaign: String?,
    val action: String? = null
) : Serializable
