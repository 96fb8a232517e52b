package com.jalvolio.util;

import java.util.Base64;

/**
 * Base64 text of bytes, as the JDK's former sun.misc.BASE64Encoder wrote it (MIME: lines of at
 * most 76 characters).
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder(76, new byte[] { (byte) '\n' }).encodeToString(bytes);
    }
}
