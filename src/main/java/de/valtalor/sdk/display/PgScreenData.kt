/*
 * A screen payload naming a template, its fields, a refresh type and a duration, which it can wrap
 * into a PgCommand with default or given params.
 */
package de.valtalor.sdk.display

import de.valtalor.sdk.commands.IPgCommandData
import de.valtalor.sdk.commands.PgCommand
import de.valtalor.sdk.commands.PgCommandParams

data class PgScreenData @JvmOverloads constructor(
    val templateId: String,
    val templateFields: Iterable<PgTemplateField>,
    val refreshType: RefreshType = RefreshType.DEFAULT,
    val durationMs: Int = 0,
) : IPgCommandData<PgScreenData> {
    /**
     * toList copies the array, so later changes to the caller's array don't reach this object.
     */
    @JvmOverloads
    constructor(
        templateId: String,
        templateFields: Array<PgTemplateField>,
        refreshType: RefreshType = RefreshType.DEFAULT,
        durationMs: Int = 0,
    ) : this(templateId, templateFields.toList(), refreshType, durationMs)

    /**
     * Builds the PgCommand from this directly, with no unchecked cast.
     */
    override fun toCommand(): PgCommand<PgScreenData> = PgCommand(this)

    override fun toCommand(params: PgCommandParams): PgCommand<PgScreenData> = PgCommand(this, params)
}
