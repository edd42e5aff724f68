// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.scanner

enum class ImageResolution {
    RESOLUTION_1280_960,
    RESOLUTION_640_480,
    RESOLUTION_320_240,
}
