package com.zaltaria.flightbible.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * The cipher of the response cache in the app preferences: NetworkProxy stores each cached
 * response under encrypt(path) as encrypt(response), the request classes look it up the same way
 * and decrypt it. DES/CBC with a fixed key and IV, so the same text always gives the same key.
 */
object DES {
    private const val TRANSFORMATION = "DES/CBC/PKCS5Padding"
    private val KEY = "FlightB1".toByteArray(Charsets.UTF_8)

    private fun cipher(mode: Int): Cipher {
        val key = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(KEY))
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(mode, key, IvParameterSpec(KEY))
        return cipher
    }

    /** Base64 (no wrap) of the encrypted UTF-8 text; "" for null. */
    @JvmStatic
    fun encrypt(text: String?): String {
        if (text == null) {
            return ""
        }
        return try {
            Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            Logger.error("DES encrypt failed: ${e.message}")
            ""
        }
    }

    /** The text encrypt gave this value for; "" when it cannot be decrypted. */
    @JvmStatic
    fun decrypt(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        return try {
            String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            Logger.error("DES decrypt failed: ${e.message}")
            ""
        }
    }
}
