/*
 * Holds raw image bytes with a width and height. Equality and hashing compare the byte content,
 * not the array reference.
 */
package de.valtalor.sdk.scanner

data class PgImage(val bytes: ByteArray, val width: Int, val height: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PgImage

        if (!bytes.contentEquals(other.bytes)) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the array content so that hashCode stays consistent with equals.
        var result = bytes.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }
}
