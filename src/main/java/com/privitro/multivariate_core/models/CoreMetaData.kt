/*
 * Holds a single mutable, nullable id, null until a caller assigns it.
 */
package com.privitro.multivariate_core.models

data class CoreMetaData(
    var id: String? = null,
)
