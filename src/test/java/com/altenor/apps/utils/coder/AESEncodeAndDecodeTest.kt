/*
 * Checks that AESEncodeAndDecode.decrypt undoes the AES/CBC encryption done here with the same
 * key, whether the Base64 is wrapped over lines or not, and that input it cannot decrypt comes
 * back as it was.
 */
package com.altenor.apps.utils.coder

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test

class AESEncodeAndDecodeTest {
    private val key = "0123456789abcdef"

    private fun encrypt(text: String, mime: Boolean): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(ByteArray(16)))
        val bytes = cipher.doFinal(text.toByteArray())
        // The MIME encoder breaks lines every 72 characters with "\n", so long text gives Base64
        // spread over several lines, while the plain encoder gives one line.
        return if (mime) Base64.getMimeEncoder(72, "\n".toByteArray()).encodeToString(bytes) else Base64.getEncoder().encodeToString(bytes)
    }

    @Test
    fun decryptsBase64TextAcrossLinesAndPadding() {
        val long = "一个很长的标题 with more than seventy-two characters of Base64 once it is encrypted"
        assertEquals(long, AESEncodeAndDecode.decrypt(encrypt(long, true), key))
        assertEquals("dQw4w9WgXcQ", AESEncodeAndDecode.decrypt(encrypt("dQw4w9WgXcQ", false), key))
        // not Base64, or a wrong key: the input comes back unchanged
        assertEquals("plain title", AESEncodeAndDecode.decrypt("plain title", key))
        assertEquals("", AESEncodeAndDecode.decrypt("", key))
    }
}
