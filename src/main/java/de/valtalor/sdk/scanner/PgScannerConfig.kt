/*
 * Holds scanner settings. The default-scan-acknowledgement flag is null unless it is set.
 */
package de.valtalor.sdk.scanner

data class PgScannerConfig(
    val isDefaultScanAckEnabled: Boolean? = null,
)
