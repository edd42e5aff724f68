/*
 * Pairs a command payload with its params, which default to no queue replacement.
 */
package de.valtalor.sdk.commands

data class PgCommand<T> @JvmOverloads constructor(
    val commandData: T,
    val commandParams: PgCommandParams = PgCommandParams(),
)
