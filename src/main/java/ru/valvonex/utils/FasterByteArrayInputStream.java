package ru.valvonex.utils;

import java.io.InputStream;

/**
 * An input stream over a byte array whose reads take no lock.
 */
public class FasterByteArrayInputStream extends InputStream {
    private final byte[] mBuffer;
    private int mPosition = 0;

    public FasterByteArrayInputStream(final byte[] buffer) {
        mBuffer = buffer;
    }

    @Override
    public int read() {
        return mPosition < mBuffer.length ? (mBuffer[mPosition++] & 0xff) : -1;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) {
        if (len == 0) return 0;
        if (mPosition >= mBuffer.length) return -1;
        final int count = Math.min(len, mBuffer.length - mPosition);
        System.arraycopy(mBuffer, mPosition, b, off, count);
        mPosition += count;
        return count;
    }

    @Override
    public int available() {
        return mBuffer.length - mPosition;
    }
}
