@file:JvmName("PgTriggerKt")

package de.valtalor.sdk.button

/**
 * Converts this [PredefinedPgTrigger] object to a [PgTrigger] object.
 *
 * @return this [PredefinedPgTrigger] object as a [PgTrigger] object.
 */
fun PredefinedPgTrigger.convertToPgTrigger(): PgTrigger {
    // Exhaustive over the sealed class without else; a new subclass needs a branch.
    return when (this) {
        is PredefinedPgTrigger.DefaultPgTrigger -> PgTrigger()
    }
}
