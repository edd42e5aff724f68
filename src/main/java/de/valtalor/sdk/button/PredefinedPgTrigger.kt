package de.valtalor.sdk.button

/**
 * Class holding the 'constants' of the [PgTrigger]s that are build-in by default.
 *
 */
sealed class PredefinedPgTrigger {

    /**
     * Represents the default [PgTrigger] of the ValtaLor device.
     */
    object DefaultPgTrigger : PredefinedPgTrigger()
}
