// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.utils

import de.valtalor.sdk.IPgErrorCallback

interface IPgSetActivityGoalsCallback : IPgErrorCallback {
    fun onSuccess()
}
