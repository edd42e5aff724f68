// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.configuration

import de.valtalor.sdk.IPgErrorCallback

interface IPgConfigProfileCallback : IPgErrorCallback {
    fun onConfigProfileChanged(configProfile: PgConfigProfile)
}
