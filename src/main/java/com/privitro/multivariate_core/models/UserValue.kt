/*
 * Immutable value holder that wraps a single required string value.
 */
package com.privitro.multivariate_core.models

data class UserValue(val value : String) {
}
