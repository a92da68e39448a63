/*
 * Decrypts Base64-encoded AES/CBC/PKCS5 text back into a UTF-8 string. The key string's bytes are
 * the AES key, and the IV is a fixed 16-byte array of zeros. Base64 decoding works by calling
 * BASE64Decoder.decodeAtom over a pushback stream in 4-character atoms until the decoder throws
 * CEStreamExhausted. That exception is the normal exit, and the bytes gathered so far are
 * decrypted there. Any other exception makes the method return the input unchanged.
 */
package com.altenor.apps.utils.coder;

import com.altenor.apps.utils.coder.rt.BASE64Decoder;
import com.altenor.apps.utils.coder.rt.CEStreamExhausted;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESEncodeAndDecode {
    public static String decrypt(String sSrc, String sKey) {
        try {
            // The key must be 16, 24 or 32 bytes, or cipher.init throws and the input comes back
            // as it is.
            byte[] raw = sKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = null;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[16]));
            BASE64Decoder decoder = new BASE64Decoder();

            byte[] temp = new byte[sSrc.length()];

            // This older getBytes overload keeps only the low 8 bits of each char, which holds
            // every Base64 character unchanged.
            sSrc.getBytes(0, sSrc.length(), temp, 0);

            InputStream is = new ByteArrayInputStream(temp);

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // The pushback wrapper lets the decoder read ahead and push characters back while
            // reading an atom.
            PushbackInputStream pis = new PushbackInputStream(is);

            try {
                // Decode 72-character lines in 4-character atoms until the input runs out
                while (true) {
                    int i = 0;
                    while (true) {
                        final int charsPerPiece = 4;
                        i += charsPerPiece;

                        if (i < 72) {
                            decoder.decodeAtom(pis, os, charsPerPiece);
                            continue;
                        }
                        // For example, after 17 atoms i reaches 72, so one last atom is read and
                        // the inner loop ends. The outer loop then starts the count again for the
                        // next 72-character line.
                        if (i == 72) {
                            decoder.decodeAtom(pis, os, charsPerPiece);
                        } else {
                            decoder.decodeAtom(pis, os, 72 - (i - charsPerPiece));
                        }

                        break;
                    }
                }
            } catch (CEStreamExhausted e) {
                // Reaching the end of input is the normal exit from both loops. doFinal strips the
                // PKCS5 padding, and a bad key or bad padding throws into the outer catch.
                byte[] decrypted = cipher.doFinal(os.toByteArray());
                return new String(decrypted, "utf-8");
            }
        } catch (Exception e) {
            // Returning the input unchanged means the caller gets the same value back whether
            // decoding failed or not.
            return sSrc;
        }
    }
}
