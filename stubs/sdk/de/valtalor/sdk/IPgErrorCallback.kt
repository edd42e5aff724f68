// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk

interface IPgErrorCallback {
    fun onError(error: PgError)
}
