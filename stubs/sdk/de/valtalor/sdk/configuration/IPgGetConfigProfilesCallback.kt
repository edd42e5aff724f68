// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.configuration

import de.valtalor.sdk.IPgErrorCallback

interface IPgGetConfigProfilesCallback : IPgErrorCallback {
    fun onConfigProfilesReceived(configProfiles: Array<PgConfigProfile>)
}
