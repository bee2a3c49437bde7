/*
 * Holds the wire type codes the codec classes pass to their superclasses, plus the helpers the
 * encoders and decoders share for common field layouts. Strings go out as UTF-8 with a four byte
 * length prefix. Arrays go out as an int count followed by their elements, and booleans as an int
 * 1 or 0. stringReady and getString are the read side of putString.
 */
package ca.drarivia.bench.messages.codec;

import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;

public class Constants {
    /**
     * A charset coder keeps state while it works, so each call takes its own: sessions on other
     * I/O threads encode and decode at the same time.
     */
    private static Charset charset = Charset.forName("UTF-8");

    /**
     * These codes are compared with the two byte header in AbstractMessageDecoder.decodable, so
     * each must fit in a short; 2 is not assigned here.
     */
    public static final int CHAT_MESSAGE_TYPE = 0;
    public static final int CONNECTION_MESSAGE_TYPE = 1;
    public static final int USER_LIST_MESSAGE_TYPE = 3;
    public static final int BOARD_MESSAGE_TYPE = 4;
    public static final int PHONE_MESSAGE_TYPE = 5;
    public static final int INITIAL_MESSAGE = 6;
    public static final int INITIAL_RESPONSE = 7;
    public static final int AD_MESSAGE_TYPE = 8;
    public static final int SEARCH_MESSAGE_TYPE = 9;
    public static final int PROFILE_MESSAGE_TYPE = 10;
    public static final int FILE_MESSAGE_TYPE = 11;
    public static final int FILE_PACKET_MESSAGE_TYPE = 12;
    public static final int LETTER_MESSAGE_TYPE = 13;
    public static final int FILE_STORABLE_TYPE = 14;

    public static final int BLANK = 0;
    public static final int AXIS = 1;
    public static final int GRID = 2;
    public static final int IMAGE = 3;

    public static void putIntArray(ByteBuffer buf, int[] array) throws Exception {
        buf.putInt(array.length);
        for (int i = 0; i < array.length; i++) {
            buf.putInt(array[i]);
        }
    }

    /**
     * Null becomes an empty string, so the decoder reads back an empty string rather than null.
     */
    public static void putString(ByteBuffer buf, String string) throws Exception {
        if (string == null) {
            string = "";
        }
        buf.putPrefixedString(string, 4, charset.newEncoder());
    }

    public static void putStringArray(ByteBuffer buf, String[] array)
            throws Exception {
        buf.putInt(array.length);
        for (int i = 0; i < array.length; i++) {
            putString(buf, array[i]);
        }
    }

    /**
     * True only when the four byte prefix and the whole string it announces are buffered, so
     * getString can then read without running short.
     */
    public static boolean stringReady(ByteBuffer buf) throws Exception {
        return buf.prefixedDataAvailable(4);
    }

    public static String getString(ByteBuffer buf) throws Exception {
        return buf.getPrefixedString(4, charset.newDecoder());
    }

    public static void putBoolean(ByteBuffer buf, boolean aFlag) throws Exception {
        buf.putInt(aFlag ? 1 : 0);
    }

    public static void putByteArray(ByteBuffer buf, byte[] bytes) throws Exception {
        if (bytes == null) {
            bytes = new byte[0];
        }
        buf.putInt(bytes.length);
        buf.put(bytes);
    }
}
