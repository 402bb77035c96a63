/*
 * Encodes bytes to standard Base64 with '=' padding and decodes Base64 text back, using a
 * 65-character alphabet and a 256-entry reverse table. Decoding skips every character outside the
 * alphabet, including '=', whitespace and chars above 255.
 */
package com.huawei.gamebox.buoy.sdk.core.common;

public final class Base64Util
{
    /**
     * Index 64 is '=', used only for padding by encode.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
        .toCharArray();
    
    private static byte[] decodeTable = new byte[256];

    static
    {
        for (int i = 0; i < 256; i++)
        {
            // -1 marks characters decode skips, and '=' keeps that value.
            decodeTable[i] = -1;
        }
        
        for (int i = 'A'; i <= 'Z'; i++)
        {
            decodeTable[i] = (byte) (i - 'A');
        }
        
        for (int i = 'a'; i <= 'z'; i++)
        {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        
        for (int i = '0'; i <= '9'; i++)
        {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        
        decodeTable['+'] = 62;
        
        decodeTable['/'] = 63;
        
    }

    public static String encode(byte[] data)
    {
        int len = data.length;
        char[] out = new char[((len + 2) / 3) * 4];
        
        for (int i = 0, index = 0; i < len; i += 3, index += 4)
        {
            boolean trip = false;
            boolean quad = false;
            int val = (0xFF & data[i]);
            val <<= 8;
            if ((i + 1) < len)
            {
                val |= (0xFF & data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < len)
            {
                val |= (0xFF & data[i + 2]);
                quad = true;
            }
            // Missing second or third input bytes are written as index 64, the '='. For "Ma",
            // 0x4D, 0x61 and 0 are packed into 24 bits, giving T, W, E and then '=', so the output
            // is TWE=.
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }
        return new String(out);
    }

    public static byte[] decode(String data)
    {
        int tempLen = data.length();
        
        for (int ix = 0; ix < data.length(); ix++)
        {
            if ((data.charAt(ix) > 255) || (decodeTable[data.charAt(ix)] < 0))
            {
                tempLen--;
            }
        }
        
        // Each full group of four valid chars yields three bytes, and two or three leftover chars
        // yield one or two more. TWE= has three valid chars, so it gives two bytes.
        int len = (tempLen / 4) * 3;
        
        if ((tempLen % 4) == 3)
        {
            len += 2;
        }
        
        if ((tempLen % 4) == 2)
        {
            len += 1;
        }
        
        byte[] out = new byte[len];
        int shift = 0;
        int accum = 0;
        int index = 0;
        
        // we now go through the entire string
        for (int ix = 0; ix < data.length(); ix++)
        {
            int value = data.charAt(ix) > 255 ? -1 : decodeTable[data.charAt(ix)];
            if (value >= 0)
            { // skip over non-code
                // Bits pile up in accum, and a byte is written whenever eight are available; high
                // bits overflowing the int do no harm, because only the low byte is taken.
                accum <<= 6; // bits that haven't
                shift += 6; // been mapped yet
                accum |= value;
                if (shift >= 8)
                { // whenever there are 8 or more shifted
                    shift -= 8; // in, write them out
                    out[index++] = (byte) ((accum >> shift) & 0xff);
                }
            }
        }
        if (index != out.length)
        {
            // Thrown as an Error rather than an Exception, so callers that catch Exception do not
            // intercept it.
            throw new Error("Miscalculated data length (wrote "
                + index + " instead of " + out.length + ")");
        }
        return out;
    }
}
