/*
 * IOException with a fixed message for a Base64 atom that has too few bytes.
 */
package com.altenor.apps.utils.coder.rt;

import java.io.IOException;

public final class CEFormatException extends IOException {
    public CEFormatException() {
        super("BASE64Decoder: Not enough bytes for an atom.");
    }
}
