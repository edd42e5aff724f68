package de.valtalor.sdk.button

/**
 * Represents a specific trigger of the ValtaLor device.
 *
 * @property button the [PgButton] specifying which button triggers the action.
 * @property gesture the [PgGesture] that has to be performed to trigger the action.
 */
data class PgTrigger(
        val button: PgButton = PgButton.MainPgButton,
        val gesture: PgGesture = PgGesture.SINGLE_CLICK
) {
    override fun toString(): String {
        // PgButton declares no toString, so MainPgButton prints in the default object form here.
        return "PgTrigger(button=$button, gesture=$gesture)"
    }
}
