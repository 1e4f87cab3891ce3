package ru.valvonex.download.process;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;

import ru.valvonex.tools.CipherUtils;

/**
 * The downloader's output file, written encrypted with the given key and IV (CipherUtils: AES in
 * counter mode, so each part of the file can be written from its own offset).
 */
public final class CipherFileDownloadRandomAccessFile implements FileDownloadOutputStream {
    private static final int BLOCK = 16;

    private final BufferedOutputStream mOut;
    private final RandomAccessFile mFile;
    private final byte[] mSecretKey;
    private final byte[] mIvKey;
    private Cipher mCipher;

    CipherFileDownloadRandomAccessFile(final File file, final byte[] secretKey, final byte[] ivKey) throws IOException {
        mFile = new RandomAccessFile(file, "rw");
        mOut = new BufferedOutputStream(new FileOutputStream(mFile.getFD()));
        mSecretKey = secretKey;
        mIvKey = ivKey;
        startAt(0);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        mOut.write(mCipher.update(b, off, len));
    }

    @Override
    public void flushAndSync() throws IOException {
        mOut.flush();
        mFile.getFD().sync();
    }

    @Override
    public void close() throws IOException {
        mOut.close();
        mFile.close();
    }

    @Override
    public void seek(final long offset) throws IOException {
        mOut.flush();
        mFile.seek(offset);
        startAt(offset);
    }

    @Override
    public void setLength(final long newLength) throws IOException {
        mFile.setLength(newLength);
    }

    /** The key stream at the offset: the IV counted on by the offset's blocks, then its rest skipped. */
    private void startAt(final long offset) throws IOException {
        final byte[] counter = new BigInteger(1, mIvKey).add(BigInteger.valueOf(offset / BLOCK)).toByteArray();
        final byte[] iv = new byte[mIvKey.length];
        final int length = Math.min(counter.length, iv.length);
        System.arraycopy(counter, counter.length - length, iv, iv.length - length, length);
        try {
            mCipher = CipherUtils.cipher(Cipher.ENCRYPT_MODE, mSecretKey, iv);
        } catch (final GeneralSecurityException e) {
            throw new IOException(e);
        }
        mCipher.update(new byte[(int) (offset % BLOCK)]);
    }

    public static class Creator implements FileDownloadHelper.OutputStreamCreator {
        private final byte[] mSecretKey;
        private final byte[] mIvKey;

        public Creator(final byte[] secretKey, final byte[] ivKey) {
            mSecretKey = Arrays.copyOf(secretKey, secretKey.length);
            mIvKey = Arrays.copyOf(ivKey, ivKey.length);
        }

        @Override
        public FileDownloadOutputStream create(final File file) throws IOException {
            return new CipherFileDownloadRandomAccessFile(file, mSecretKey, mIvKey);
        }

        @Override
        public boolean supportSeek() {
            return true;
        }
    }
}
