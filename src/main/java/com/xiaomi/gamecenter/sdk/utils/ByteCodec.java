package com.xiaomi.gamecenter.sdk.utils;

import android.util.Base64;

/**
 * The wire encoding of the broadcast to the floating window: Base64, on one line.
 */
public class ByteCodec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
