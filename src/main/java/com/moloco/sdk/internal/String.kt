/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the digest through toHex.
 */
package com.moloco.sdk.internal

import java.security.MessageDigest

internal fun String.toMD5(): String {
    val bytes: ByteArray = MessageDigest
        .getInstance("MD5")
        .digest(this.toByteArray())
    return bytes.toHex()
}
