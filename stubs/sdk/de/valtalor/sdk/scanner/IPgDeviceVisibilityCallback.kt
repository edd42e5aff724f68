// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.scanner

import de.valtalor.sdk.IPgErrorCallback

interface IPgDeviceVisibilityCallback : IPgErrorCallback {
    fun onDeviceVisibilityInfoObtained(info: DeviceVisibilityInfo)
}
