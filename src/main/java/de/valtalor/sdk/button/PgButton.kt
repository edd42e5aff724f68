package de.valtalor.sdk.button

/**
 * Represents the physical buttons which are available on a ValtaLor device.
 *
 * @property buttonId the unique identifier for the button.
 */
sealed class PgButton(
        val buttonId: Int,
) {
    /**
     * Represents the Center Button of the ValtaLor device.
     *
     * @see [PgButton]
     */
    object MainPgButton : PgButton(
            buttonId = 0x01
    )
}
