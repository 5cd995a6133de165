/*
 * Holds five nullable place fields; none has a default, so each must be given.
 */
package com.privitro.multivariate_core.models

data class Location(
    val city: String?,
    val state: String?,
    val country: String?,
    val continent: String?,
    val sub_continent: String?,
)
