package com.android.huawei.pay.http;

/** growable byte buffer */
public final class ByteChunkBuffer
{
    /**
     * buf
     */
    private byte[] buffer;

    /**
     * default buf size
     */
    private static int defaultCapacity = 16;

    /**
     * buf size
     */
    private int capacity;

    /**
     * used size
     */
    private int size;

    /**
     * ByteChunkBuffer
     */
    public ByteChunkBuffer()
    {
        buffer = null;
        capacity = 1024;
        size = 0;
        buffer = new byte[capacity];
    }

    /**
     * @param bytes
     *            byte数组
     * @param count
     *            写入的字节数
     */
    public final void write(byte[] bytes, int count)
    {
        if (count > 0)
        {
            int remain = buffer.length - size;
            if (remain >= count)
            {
                System.arraycopy(bytes, 0, buffer, size, count);
            }
            else
            {
                byte[] nextBuffer = new byte[(buffer.length + count) << 1];
                System.arraycopy(buffer, 0, nextBuffer, 0, size);
                System.arraycopy(bytes, 0, nextBuffer, size, count);
                buffer = nextBuffer;
            }
            size += count;
        }
    }

    /**
     * Return this buffer as an array of 8-bit bytes.
     * 
     * @return null or array of bytes
     */
    public final byte[] toByteArray()
    {
        byte[] bytes;

        if (size <= 0)
        {
            bytes = null;
        }
        else
        {
            bytes = new byte[size];
            System.arraycopy(buffer, 0, bytes, 0, size);
        }

        return bytes;
    }
}
