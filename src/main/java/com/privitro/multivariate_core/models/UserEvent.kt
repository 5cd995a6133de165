/*
 * Immutable value holder for an event: optional key and type, required value.
 */
package com.privitro.multivariate_core.models

data class UserEvent @JvmOverloads constructor(val key : String? = null, val value : Any, val type : String? = null) {
}
