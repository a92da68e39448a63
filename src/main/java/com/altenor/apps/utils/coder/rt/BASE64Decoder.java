package com.altenor.apps.utils.coder.rt;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Decodes standard Base64 one atom (up to four characters) at a time, skipping line breaks.
 */
public final class BASE64Decoder {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Throws CEStreamExhausted when the input ends before the atom starts, CEFormatException when
     * it ends inside one or holds a character outside the alphabet.
     */
    public void decodeAtom(PushbackInputStream in, OutputStream out, int rem) throws IOException {
        int[] sextets = new int[4];
        int count = 0;
        while (count < rem) {
            int c = in.read();
            if (c == -1) {
                if (count == 0) {
                    throw new CEStreamExhausted();
                }
                throw new CEFormatException();
            }
            if (c == '\r' || c == '\n') {
                continue;
            }
            if (c == '=') {
                int next = in.read();
                if (next != '=' && next != -1) {
                    in.unread(next);
                }
                break;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                throw new CEFormatException();
            }
            sextets[count++] = value;
        }
        if (count < 2) {
            throw new CEFormatException();
        }
        out.write((sextets[0] << 2) | (sextets[1] >> 4));
        if (count > 2) {
            out.write(((sextets[1] & 0xf) << 4) | (sextets[2] >> 2));
        }
        if (count > 3) {
            out.write(((sextets[2] & 0x3) << 6) | sextets[3]);
        }
    }
}
