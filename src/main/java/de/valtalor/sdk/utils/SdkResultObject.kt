/*
 * Holds an optional result alongside an optional error code and message.
 */
package de.valtalor.sdk.utils

data class SdkResultObject<T>(
    val result: T? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null
)
