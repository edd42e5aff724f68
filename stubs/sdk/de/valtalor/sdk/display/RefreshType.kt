// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.display

enum class RefreshType {
    DEFAULT,
    PARTIAL_REFRESH,
    FULL_REFRESH,
}
