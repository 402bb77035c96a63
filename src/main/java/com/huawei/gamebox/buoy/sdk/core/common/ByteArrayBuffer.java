/*
 * Collects bytes in a growable array and copies them out on demand. A static helper also converts
 * hex text to bytes, independent of any buffer.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

public final class ByteArrayBuffer
{
    
    private byte[] buffer = null;
    
    private int initialSize = 1024;
    
    private int size = 0;

    public ByteArrayBuffer()
    {
        buffer = new byte[this.initialSize];
    }

    private static int hexDigitValue(char tag, int index) throws IllegalArgumentException
    {
        int elem = Character.digit(tag, 16);
        if (elem == -1)
        {
            throw new IllegalArgumentException("Illegal hexadecimal character " + tag + " at index " + index);
        }
        return elem;
    }

    /**
     * Two hex digits of either case make one byte, so "0aFF" gives 0x0A and 0xFF. Odd length or a
     * non-hex char throws IllegalArgumentException naming the char's index.
     */
    public static byte[] hexToBytes(char[] hex) throws IllegalArgumentException
    {
        if ((hex.length & 1) != 0)
        {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        int length = hex.length / 2;
        byte[] raw = new byte[length];
        for (int i = 0, j = 0; j < length; j++)
        {
            int high = hexDigitValue(hex[i], i);
            i++;
            int low = hexDigitValue(hex[i], i);
            i++;
            raw[j] = (byte) (high << 4 | low);
        }
        return raw;
    }

    public final void append(byte[] elems, int len)
    {
        if (len <= 0)
        {
            return;
        }
        
        if ((buffer.length - size) >= len)
        {
            System.arraycopy(elems, 0, buffer, size, len);
        }
        else
        {
            // The new capacity is twice the old capacity plus len: 1024 holding 1000 bytes, with
            // 100 more appended, grows to 2248.
            byte[] newbuffer = new byte[(buffer.length + len) * 2];
            System.arraycopy(buffer, 0, newbuffer, 0, size);
            System.arraycopy(elems, 0, newbuffer, size, len);
            buffer = newbuffer;
        }
        size += len;
    }

    public final byte[] toByteArray()
    {
        byte[] buf = null;
        // Returns a fresh copy of exactly size bytes, or null rather than an empty array when
        // nothing has been appended.
        if (size <= 0)
        {
            return buf;
        }
        buf = new byte[size];
        System.arraycopy(buffer, 0, buf, 0, size);
        
        return buf;
    }
}
