/*
 * Carries a device's serial number, model, firmware, BCE and app versions, and battery level.
 */
package de.valtalor.sdk.scanner

data class DeviceVisibilityInfo(
    val serialNumber: String,
    val firmwareRevision: String,
    val batteryLevel: Int,
    val modelNumber: String,
    val bceRevision: String,
    val appVersion: String,
)
