// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.scanner

import de.valtalor.sdk.commands.IPgCommandData

data class PgImageConfig(
    val jpegQuality: Int,
    val resolution: ImageResolution,
    val timeoutMs: Int,
) : IPgCommandData<PgImageConfig>
