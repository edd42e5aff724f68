/*
 * Holds one template field; construction throws unless fieldId is positive.
 */
package de.valtalor.sdk.display

data class PgTemplateField(
    val fieldId: Int,
    val header: String,
    val content: String,
) {
    init {
        require(fieldId > 0) { "fieldIds are always positive Integers" }
    }
}
