// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk

enum class DeviceType {
    Mark2,
    Device3,
}
