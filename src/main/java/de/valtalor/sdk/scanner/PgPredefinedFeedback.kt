/*
 * Lists the predefined feedback kinds. Each carries a numeric id and can serve as command data.
 */
package de.valtalor.sdk.scanner

import de.valtalor.sdk.commands.IPgCommandData
import de.valtalor.sdk.commands.PgCommand
import de.valtalor.sdk.commands.PgCommandParams

@Suppress("unused")
enum class PgPredefinedFeedback(val id: Int = 1) : IPgCommandData<PgPredefinedFeedback> {
    SUCCESS(1),
    ERROR(2),
    SPECIAL_1(3)
}
