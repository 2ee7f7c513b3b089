package candle.kjr.util;

import java.io.UnsupportedEncodingException;

/**
 * Scrambles a value that is passed on to the server, so that it does not
 * travel as plain text: e.g. the logon user id of the global link symbols.
 */
public class EGG1
{
    /**
     * Scrambles a value with a key: each UTF-8 byte of the value is added to
     * a running key (it starts at the given key and goes up by the byte
     * written), and the result is written as two hexadecimal digits a byte.
     */
    public static String scramble(String value, int key) throws UnsupportedEncodingException
    {
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer result = new StringBuffer(bytes.length * 2);
        int running = key;
        for (int i = 0; i < bytes.length; i++)
        {
            // The key is masked to its low 8 bits. With key 0 and value "AA" (bytes 0x41 0x41),
            // the first b is 0x41 and running becomes 0x41, the second b is 0x82, so the result is
            // "4182".
            int b = ((bytes[i] & 0xff) + running) & 0xff;
            running = (running + b) & 0xff;
            result.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return result.toString().toUpperCase();
    }
}
