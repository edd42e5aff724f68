/*
 * Names a configuration profile, which is inactive unless isActive is passed as true.
 */
package de.valtalor.sdk.configuration

data class PgConfigProfile @JvmOverloads constructor(
    val profileId: String,
    val isActive: Boolean = false,
)
