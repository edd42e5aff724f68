/*
 * Options for one command; replaceQueue stays false unless it is set.
 */
package de.valtalor.sdk.commands

data class PgCommandParams(
    val replaceQueue: Boolean = false,
)
