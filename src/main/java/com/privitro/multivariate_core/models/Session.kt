/*
 * Records one screen visit with its timestamp string; info, device and location are optional.
 */
package com.privitro.multivariate_core.models

data class Session (
    val screen : String,
    val info: Info ? = null,
    val time_stamp: String,
    val device: Device? = null,
    val location: Location? = null
)
