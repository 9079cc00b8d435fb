/*
 * Encodes bytes as uppercase hex text, two characters per byte, in array order.
 */
package com.moloco.sdk.internal

private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()

internal fun ByteArray.toHex(): String {
    val encodedValue = CharArray(size * 2)
    for (j in indices) {
        val byte = get(j)
        // Masking maps a signed byte to 0–255, so -1 becomes 255 and is written "FF".
        val v = byte.toInt() and 0xFF
        encodedValue[j * 2] = HEX_ARRAY[v ushr 4]
        encodedValue[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
    }
    return String(encodedValue)
}
