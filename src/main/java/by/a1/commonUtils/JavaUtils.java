/*
 * Static helpers that hash a string to lowercase hex through MessageDigest, with MD5 as a
 * shortcut, and parse an int with a fallback value.
 */
package by.a1.commonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JavaUtils {

    public static String digestHex(String algorithm, String data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name yields null rather than an exception, so callers of
            // digestHex must check the result.
            return null;
        }

        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset; null data throws NullPointerException.
        byte[] dataBytes = data.getBytes();
        digest.update(dataBytes);

        byte[] hashBytes = digest.digest();

        StringBuilder sb = new StringBuilder();

        for (byte b : hashBytes) {
            // Masking after the shift drops the sign extension, so byte 0xFF gives "f" then "f"
            // and 0x0A gives "0a"; each byte yields exactly two digits, so MD5's 16 bytes become
            // 32 characters.
            sb.append(Integer.toHexString((b >> 4) & 0xF));
            sb.append(Integer.toHexString(b & 0xF));
        }

        return sb.toString();
    }

    public static String md5Hex(String data) {
        return digestHex("MD5", data);
    }

    /**
     * The number that the string holds, or the default where it holds none (null, blank or not a number).
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " parse as 42; an out-of-range value such as "3000000000" also
            // throws NumberFormatException and returns the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
