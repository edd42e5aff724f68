package de.valtalor.sdk.button

/**
 * Data class: two presses with the same id are equal and hash alike.
 */
data class ButtonPress(
        /**
         * The unique identifier (ID) of the button
         */
        val id: Int,
)
