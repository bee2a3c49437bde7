/*
 * Decodes a file packet body, matching FilePacketMessageEncoder: a short type, then an int length
 * and that many data bytes. Three flags carry progress across calls. Null is returned until every
 * part is present and the packet is built, and then the flags are reset.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.FilePacketMessage;
import ca.drarivia.bench.messages.codec.helpers.ByteArrayDecoder;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class FilePacketMessageDecoder extends AbstractMessageDecoder {
    private short type;
    private byte[] data;
    private boolean readType = false;
    private boolean readDataLength = false;
    private boolean readData = false;
    private ByteArrayDecoder byteDecoder = new ByteArrayDecoder();

    public FilePacketMessageDecoder() {
        super(Constants.FILE_PACKET_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in)
            throws Exception {
        if (!readType) {
            if (in.remaining() < 4) {
                return null;
            }
            type = in.getShort();
            readType = true;
        }

        if (!readDataLength) {
            if (in.remaining() < 4) {
                return null;
            }
            // The length is peeked, not consumed, and the code waits for the whole array to arrive
            // before allocating it: a length of 100 needs 104 bytes remaining. A negative length
            // ends decoding with a ProtocolDecoderException.
            int length = in.getInt(in.position());
            if (length < 0) {
                throw new ProtocolDecoderException("Invalid byte array length: " + length);
            }
            if (in.remaining() - 4 < length) {
                return null;
            }
            in.getInt();
            data = new byte[length];
            readDataLength = true;
        }

        if (!readData) {
            // Only a true result marks the data as read; false returns null, and the next call
            // asks byteDecoder again.
            if (!byteDecoder.decodeBytes(in, data)) {
                return null;
            }
            else {
                readData = true;
            }
        }

        FilePacketMessage packet = new FilePacketMessage(type, data);
        readType = false;
        readDataLength = false;
        readData = false;

        return packet;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out)
            throws Exception {
    }
}
