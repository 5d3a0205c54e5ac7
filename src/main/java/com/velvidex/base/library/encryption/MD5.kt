/*
 * Hashes a string with MD5 into 32 lowercase hex digits, two per digest byte; null or blank input
 * is returned unchanged.
 */
package com.velvidex.base.library.encryption

import java.security.MessageDigest

object MD5 {
    fun md5(input: String?): String? {
        if (input.isNullOrBlank()) return input

        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
