/*
 * Loads one byte range of an asset into the public data array in the constructor, then serves
 * sequential little-endian reads from a cursor that skip and setPosition move freely. Reads at or
 * beyond size return 0 instead of throwing, so a short or failed load yields zeros and empty
 * strings.
 */
package unnamed;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

/**
 * A block of an asset file "name.vth" read whole into memory, with a read position. A length of 0
 * means the block starts with its own 24-bit little-endian size, which is skipped. Multi-byte values
 * are little-endian; strings are Latin-1 bytes ended by a 0 byte. A range that runs past the end of
 * the file keeps the bytes that are there.
 */
public class DataReader
{
    public byte[] data;
    private int size;
    private int position;

    public DataReader(String name, int offset, int length, Activity activity)
    {
        try
        {
            InputStream is = activity.getAssets().open(name + ".vth");
            is.skip(offset);
            if(length == 0)
                length = (is.read() & 0xFF) | ((is.read() & 0xFF) << 8) | ((is.read() & 0xFF) << 16);
            data = new byte[length];
            int n;
            // A read may return fewer bytes than asked for, so size counts what arrived; a file
            // shorter than the range leaves size below data.length, and length() reports only the
            // bytes read.
            while(size < length && (n = is.read(data, size, length - size)) > 0)
                size += n;
            is.close();
        }
        catch(IOException e)
        {
            // A failure after the array was allocated keeps it with the bytes read so far;
            // otherwise an empty array makes every read return 0.
            if(data == null)
                data = new byte[0];
        }
    }

    public int length()
    {
        return size;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void skip(int count)
    {
        position += count;
    }

    public int readUnsignedByte()
    {
        // Past size, including after skip or setPosition beyond the end, this returns 0 and leaves
        // the cursor where it is.
        return position < size ? data[position++] & 0xFF : 0;
    }

    public byte readByte()
    {
        return (byte)readUnsignedByte();
    }

    public short readShort()
    {
        // Example: bytes 0x34 then 0x12 give 0x1234; 0xFF 0xFF give -1 after the cast.
        return (short)(readUnsignedByte() | (readUnsignedByte() << 8));
    }

    public int readInt()
    {
        return readUnsignedByte() | (readUnsignedByte() << 8) | (readUnsignedByte() << 16) | (readUnsignedByte() << 24);
    }

    public String readString()
    {
        StringBuilder sb = new StringBuilder();
        int ch;
        // Each byte becomes the char with the same code, which is the Latin-1 mapping; the ending
        // 0 is consumed but not appended.
        while(position < size && (ch = readUnsignedByte()) != 0)
            sb.append((char)ch);
        return sb.toString();
    }
}
