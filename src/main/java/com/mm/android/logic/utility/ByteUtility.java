/*
 * Turns raw byte fields into usable values: text from zero-terminated buffers and single bits from
 * a flag byte.
 */
package com.mm.android.logic.utility;

import java.nio.charset.StandardCharsets;

/**
 * Conversions of the byte fields that the device SDK fills.
 */
public class ByteUtility {

    /**
     * A zero-terminated byte string (UTF-8) as text, without surrounding blanks.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int length = 0;
        // Stops at the first zero byte, e.g. {'a','b',0,'c'} gives "ab"; a buffer with no zero is
        // read to its end.
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8).trim();
    }

    /**
     * The eight bits of a byte, highest first: the last element is bit 0.
     */
    public static byte[] byteToBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // The & 1 keeps a single bit, so sign extension of a negative byte does not matter: 5
            // gives 0,0,0,0,0,1,0,1 and -1 gives all ones.
            bits[i] = (byte) ((b >> (7 - i)) & 1);
        }
        return bits;
    }
}
