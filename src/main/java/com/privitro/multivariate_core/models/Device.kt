/*
 * Groups eleven nullable, read-only text fields describing a device; each defaults to null, so
 * callers can pass any subset by name.
 */
package com.privitro.multivariate_core.models

data class Device(
    val sdk_version: String? = null,
    val app_version: String? = null,
    val manufacturer: String? = null,
    val model_name: String? = null,
    val build_host: String? = null,
    val ip_address: String? = null,
    val build_board: String? = null,
    val language: String? = null,
    val carrier: String? = null,
    val os: String? = null,
    val mv_version: String? = null,
)
