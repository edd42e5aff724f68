package de.valtalor.sdk.button

/**
 * Parameters for blocking/unblocking single triggers of the ValtaLor Device.
 *
 * @property blockPredefinedPgTrigger The predefined trigger which should be blocked/unblocked.
 */
data class BlockPgTriggersParams(val blockPredefinedPgTrigger: PredefinedPgTrigger?)
