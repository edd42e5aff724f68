// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.button

enum class PgGesture {
    GESTURE_INVALID,
    LONG_PRESS,
    SINGLE_CLICK,
    DOUBLE_CLICK,
    TRIPLE_CLICK,
}
