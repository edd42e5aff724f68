// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.display

import de.valtalor.sdk.IPgErrorCallback

interface IPgSetScreenCallback : IPgErrorCallback {
    fun onSuccess()
}
