// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.button

import de.valtalor.sdk.IPgErrorCallback

interface IBlockPgTriggersCallback : IPgErrorCallback {
    fun onBlockTriggersCommandSuccess()
}
