/*
 * Writes a FilePacketMessage body as its short type and its data with an int length, the layout
 * FilePacketMessageDecoder reads back. Constants.putByteArray writes null data as a zero length
 * array, and getMessageTypes reports a fixed set holding only FilePacketMessage.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.FilePacketMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class FilePacketMessageEncoder extends AbstractMessageEncoder {
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(FilePacketMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public FilePacketMessageEncoder() {
        super(Constants.FILE_PACKET_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf)
            throws Exception {
        FilePacketMessage packet = (FilePacketMessage) message;
        buf.putShort(packet.getType());
        Constants.putByteArray(buf, packet.getData());
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
