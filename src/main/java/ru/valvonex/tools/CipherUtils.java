package ru.valvonex.tools;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode: a file's byte n is ciphered with the key stream at n, so a downloader may
 * write the parts of a file in any order (see CipherFileDownloadRandomAccessFile).
 */
public final class CipherUtils {
    public static final String TRANSFORMATION = "AES/CTR/NoPadding";

    private CipherUtils() { }

    public static byte[] encryptFile(final byte[] bytes, final byte[] secretKey, final byte[] ivKey) {
        return run(Cipher.ENCRYPT_MODE, bytes, secretKey, ivKey);
    }

    public static byte[] decryptFile(final byte[] bytes, final byte[] secretKey, final byte[] ivKey) {
        return run(Cipher.DECRYPT_MODE, bytes, secretKey, ivKey);
    }

    public static Cipher cipher(final int mode, final byte[] secretKey, final byte[] ivKey) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(secretKey, "AES"), new IvParameterSpec(ivKey));
        return cipher;
    }

    private static byte[] run(final int mode, final byte[] bytes, final byte[] secretKey, final byte[] ivKey) {
        try {
            return cipher(mode, secretKey, ivKey).doFinal(bytes);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
