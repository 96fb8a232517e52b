/*
 * Encrypts strings with a 128-bit key into lowercase hexadecimal and back. encrypt builds a
 * big-endian buffer of a length prefix, the UTF-8 bytes and zero padding, enciphers each 8-byte
 * block separately, then hex-encodes it. decrypt reverses each step and uses the prefix to drop
 * the padding. getInstance shares one lazily built instance.
 */
package com.jalvolio.util;

import java.nio.charset.StandardCharsets;

/**
 * The Tiny Encryption Algorithm (Wheeler and Needham, 64-bit blocks, 128-bit key, 32 cycles)
 * used for the passwords and secrets kept in the settings. Text is encrypted as UTF-8 with a
 * 4-byte length prefix, zero-padded to whole blocks and written as hexadecimal.
 */
public class TEA {

    private static final int DELTA = 0x9E3779B9;
    private static final int CYCLES = 32;

    /** The key of the stored values (system property ssm.tea.key overrides it, 16 characters). */
    private static final String DEFAULT_KEY = "jalvolio.ssm.key";

    private static TEA s_instance;

    private final int[] _key = new int[4];

    public TEA(byte[] key) {
        // Only the first 16 bytes are read; any further bytes of a longer key are ignored.
        if (key == null || key.length < 16) {
            throw new IllegalArgumentException("TEA needs a key of 16 bytes");
        }
        for (int i = 0; i < 4; i++) {
            _key[i] = toInt(key, i * 4);
        }
    }

    public static synchronized TEA getInstance() {
        if (s_instance == null) {
            // The property is read only on the first call, so later changes have no effect; its
            // UTF-8 byte count, not its character count, must reach 16.
            String key = System.getProperty("ssm.tea.key", DEFAULT_KEY);
            s_instance = new TEA(key.getBytes(StandardCharsets.UTF_8));
        }
        return s_instance;
    }

    public String encrypt(String clear) {
        if (clear == null) {
            return null;
        }
        byte[] data = clear.getBytes(StandardCharsets.UTF_8);
        int length = 4 + data.length;
        // Rounds up to whole 8-byte blocks: "abc" gives 4 + 3 = 7 bytes, padded to 8, so 16 hex
        // characters; "" still gives one block.
        int padded = (length + 7) / 8 * 8;
        byte[] buffer = new byte[padded];
        fromInt(data.length, buffer, 0);
        System.arraycopy(data, 0, buffer, 4, data.length);
        int[] v = new int[2];
        for (int i = 0; i < padded; i += 8) {
            v[0] = toInt(buffer, i);
            v[1] = toInt(buffer, i + 4);
            encipher(v);
            fromInt(v[0], buffer, i);
            fromInt(v[1], buffer, i + 4);
        }
        StringBuilder sb = new StringBuilder(padded * 2);
        for (byte b : buffer) {
            // Two hex digits per byte, high nibble first; the masks keep negative bytes from
            // sign-extending.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public String decrypt(String crypt) {
        // Null and "" are returned unchanged rather than deciphered.
        if (crypt == null || crypt.length() == 0) {
            return crypt;
        }
        // Each 8-byte block is 16 hex characters; a non-hex pair makes parseInt throw
        // NumberFormatException.
        if (crypt.length() % 16 != 0) {
            throw new IllegalArgumentException("Not a TEA encrypted value");
        }
        byte[] buffer = new byte[crypt.length() / 2];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) Integer.parseInt(crypt.substring(i * 2, i * 2 + 2), 16);
        }
        int[] v = new int[2];
        for (int i = 0; i < buffer.length; i += 8) {
            v[0] = toInt(buffer, i);
            v[1] = toInt(buffer, i + 4);
            decipher(v);
            fromInt(v[0], buffer, i);
            fromInt(v[1], buffer, i + 4);
        }
        int length = toInt(buffer, 0);
        // Rejects a decoded prefix that cannot fit in the bytes after it.
        if (length < 0 || length > buffer.length - 4) {
            throw new IllegalArgumentException("Not a TEA encrypted value");
        }
        return new String(buffer, 4, length, StandardCharsets.UTF_8);
    }

    private void encipher(int[] v) {
        int y = v[0], z = v[1], sum = 0;
        for (int n = 0; n < CYCLES; n++) {
            sum += DELTA;
            y += ((z << 4) + _key[0]) ^ (z + sum) ^ ((z >>> 5) + _key[1]);
            z += ((y << 4) + _key[2]) ^ (y + sum) ^ ((y >>> 5) + _key[3]);
        }
        v[0] = y;
        v[1] = z;
    }

    private void decipher(int[] v) {
        // The int product wraps exactly as 32 additions of DELTA do in encipher, so sum starts
        // where encipher's ended.
        int y = v[0], z = v[1], sum = DELTA * CYCLES;
        for (int n = 0; n < CYCLES; n++) {
            // Undoes encipher's two updates in reverse order, z first, each with the same sum as
            // its matching encipher step.
            z -= ((y << 4) + _key[2]) ^ (y + sum) ^ ((y >>> 5) + _key[3]);
            y -= ((z << 4) + _key[0]) ^ (z + sum) ^ ((z >>> 5) + _key[1]);
            sum -= DELTA;
        }
        v[0] = y;
        v[1] = z;
    }

    private static int toInt(byte[] b, int off) {
        // Big-endian, with the byte at off most significant.
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static void fromInt(int value, byte[] b, int off) {
        b[off] = (byte) (value >>> 24);
        b[off + 1] = (byte) (value >>> 16);
        b[off + 2] = (byte) (value >>> 8);
        b[off + 3] = (byte) value;
    }
}
