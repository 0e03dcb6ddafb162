/*
 * Turns Base64 text into raw bytes with Android's Base64 and DEFAULT flags; text that is not valid
 * Base64 throws IllegalArgumentException.
 */
package com.quasarix.otoreport.library;

import android.util.Base64;

/** Reads the encoded text fields of a reply (Base64 of UTF-8). */
public class PayloadDecoder {
    public byte[] decode(String data, String key) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
