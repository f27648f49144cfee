/*
 * Reads an input stream to its end into a byte array, in chunks of bufferSize bytes, and leaves
 * the stream open for the caller.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils
{
    /**
     * Mutable and static, so a change affects every later readAll call.
     */
    public static int bufferSize = 2048;

    public static byte[] readAll(InputStream _stream) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] data = new byte[bufferSize];

        while (true)
        {
            int count = _stream.read(data, 0, bufferSize);
            if (count == -1)
                break;

            buf.write(data, 0, count);
        }

        return buf.toByteArray();
    }

}
