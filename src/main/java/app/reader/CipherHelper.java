/*
 * Encrypts and decrypts byte arrays with javax.crypto and reads whole files into memory for them.
 * decrypt and encrypt pass a fixed key literal and a transformation name to decryptWith and
 * encryptWith. The transformation name and an error message are built at run time by decodeString
 * from the shared stringData table. Every method reports failures by printing a stack trace and
 * returning null instead of throwing.
 */
package app.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper
{
    // Encoded data from which decodeString builds its strings
    private static final byte[] stringData = {14,82,41,13,7,17,47,9,-6,-5,-65,81,4,8,-81,70,15,1,6,-1,-4,18,-12,10,16,-86,85,-10,-1,6,-65,73,6,6,-4,-66};

    /**
     * Builds a string of size*28+3 characters, starting at value 67-start*2 and stepping through
     * stringData from index 6-offset*2. Each following character is the previous one plus the
     * current table entry minus 3. For example, size 0 gives 3 characters, and offset 0 begins
     * reading at index 6. The caller must keep index+count-1 inside stringData, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int size, byte offset, byte start) {
        int count = size * 28 + 3;
        int index = 6 - (offset * 2);
        int value = 67 - (start * 2);
        byte[] buf = new byte[count];
        int pos = 0;
        while (true)
        {
            buf[pos] = (byte)value;
            if (++pos == count)
            {
                // This String constructor uses 0 as the high byte, so each character equals the
                // byte's unsigned value.
                return new String(buf, 0);
            }
            value = stringData[index] + value - 3;
            index++;
        }
    }

    /**
     * Returns null if the file cannot be opened or is shorter than it reported; an empty file
     * yields an empty array.
     */
    public static byte[] readFileBytes(File file)
    {
        InputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        long flen = file.length();
        // The long length is cast to int, so the file size must fit in an int.
        byte[] fileData = new byte[(int)flen];
        int pos = 0;
        try
        {
            // read may return fewer bytes than asked for, so the loop keeps going until the buffer
            // is full or the stream ends.
            while (pos < fileData.length)
            {
                int count = fis.read(fileData, pos, fileData.length - pos);
                if (count < 0)
                    break;
                pos += count;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (pos < fileData.length)
        {
            // The exception is thrown and caught at once only so that its stack trace, naming the
            // file, is printed. The stream is still closed below.
            try
            {
                throw new IOException(decodeString(stringData[17], (byte)(stringData[17] - 1), (byte)(stringData[17] - 1)).intern() + file.getName());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            fis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pos < fileData.length ? null : fileData;
    }

    public static byte[] decrypt(byte[] data)
    {
        if(data == null)
            return null;
        else
            return decryptWith(data, "REPLACE_WITH_24_BYTE_KEY".getBytes(),
                    decodeString((byte)(stringData[17] - 1), stringData[17], stringData[17]).intern());
    }

    /**
     * Returns null when any argument is null, the transformation is unknown, or initialisation or
     * decryption fails.
     */
    public static byte[] decryptWith(byte[] data, byte[] key, String transformation)
    {
        if(data == null)
            return null;
        if(key == null)
            return null;
        if(transformation == null)
            return null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(transformation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if(cipher == null)
            return null;
        byte[] result = null;
        try {
            // Mode 2 is Cipher.DECRYPT_MODE. The whole transformation string is also given as the
            // key's algorithm name.
            cipher.init(2, new SecretKeySpec(key, transformation));
            // Unlike encryptWith, the input is passed through ByteDecoder.decode before doFinal,
            // so callers pass data in the form decode accepts.
            result = cipher.doFinal(ByteDecoder.decode(data));
        } catch (Exception exception1) {
            exception1.printStackTrace();
            return result;
        }
        return result;
    }

    public static byte[] encrypt(byte[] data)
    {
        if(data == null)
            return null;
        else
            return encryptWith(data, "REPLACE_WITH_24_BYTE_KEY".getBytes(),
                    decodeString((byte)(stringData[17] - 1), stringData[17], stringData[17]).intern());
    }

    /**
     * Returns null on null arguments or any cipher failure; otherwise it returns the raw doFinal
     * output.
     */
    public static byte[] encryptWith(byte[] data, byte[] key, String transformation)
    {
        byte[] realData = null;
        if (data != null && key != null && transformation != null)
        {
            Cipher cipher = null;
            try
            {
                cipher = Cipher.getInstance(transformation);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
            if (cipher != null)
            {
                try
                {
                    // Mode 1 is Cipher.ENCRYPT_MODE.
                    cipher.init(1, new SecretKeySpec(key, transformation));
                    realData = cipher.doFinal(data);
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
        }
        return realData;
    }

}
