/*
 * Empty IOException subclass that signals the Base64 input has run out. AESEncodeAndDecode catches
 * it to end its decode loop.
 */
package com.altenor.apps.utils.coder.rt;

import java.io.IOException;

public final class CEStreamExhausted extends IOException {
}
