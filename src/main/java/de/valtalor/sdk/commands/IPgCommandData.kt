package de.valtalor.sdk.commands

/**
 * T should be the implementing type, because toCommand casts this to T.
 */
interface IPgCommandData<T> {
    // The implementing object is itself the command payload
    @Suppress("UNCHECKED_CAST")
    fun toCommand(): PgCommand<T> = PgCommand(this as T)

    @Suppress("UNCHECKED_CAST")
    fun toCommand(params: PgCommandParams): PgCommand<T> = PgCommand(this as T, params)
}
