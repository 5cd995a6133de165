/*
 * Gathers one user's identifiers, referrer and install timestamps held as strings, and lists of
 * logs, events, sessions and info; every property is a nullable var defaulting to null, so fields
 * can be set after construction.
 */
package com.privitro.multivariate_core.models

data class User(
    var pseudo_id: String? = null,
    var traffic_source: String ? =null,
    var ad_id: String?  = null,
    var referrer_click_timestamp_seconds: String?  = null,
    var install_begin_timestamp_seconds: String? = null,
    var referrer_click_timestamp_server_seconds: String? = null,
    var install_begin_timestamp_server_second: String? = null,
    var logs: List<NotificationEntity>? = null,
    var events : List<UserEvent>? = null,
    var sessions : List<Session>? = null,
    var info : List<Info>? = null
)
