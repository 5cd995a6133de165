/*
 * Holds five mutable, nullable fields, all null by default and reassignable after construction.
 */
package com.privitro.multivariate_core.models

data class Info(
    var email_id: String? = null,
    var uid:String? = null,
    var profile_photo: String? = null,
    var logged_in_time: String? = null,
    var name:String?=null)
