/*
 * Decodes an ad body in stages: a prefixed string, then an int length followed by that many bytes,
 * then two ints, which become the last two constructor arguments of AdMessage. Each stage sets a
 * flag once it is consumed, so a call that returns null for lack of data resumes at the first
 * unfinished stage. The flags and the byte array are reset only after a message is built.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.AdMessage;
import ca.drarivia.bench.messages.codec.helpers.ByteArrayDecoder;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class AdMessageDecoder extends AbstractMessageDecoder {
    private String hyperLink;
    private byte[] bytes;
    private boolean readHyperLink = false;
    private boolean readByteLength = false;
    private boolean readBytes = false;
    private ByteArrayDecoder byteDecoder = new ByteArrayDecoder();

    public AdMessageDecoder() {
        super(Constants.AD_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readHyperLink) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            hyperLink = Constants.getString(in);
            readHyperLink = true;
        }

        if (!readByteLength) {
            if (in.remaining() < 4) {
                return null;
            }
            // The length is peeked without moving the position, so returning null leaves the
            // prefix in place for the next call. With a length of 10, the check below waits until
            // at least 14 bytes remain; a negative length fails the decode.
            int length = in.getInt(in.position());
            if (length < 0) {
                throw new ProtocolDecoderException("Invalid byte array length: " + length);
            }
            if (in.remaining() - 4 < length) {
                return null;
            }
            in.getInt();
            bytes = new byte[length];
            readByteLength = true;
        }

        if (!readBytes) {
            if (!byteDecoder.decodeBytes(in, bytes)) {
                return null;
            }
            else {
                readBytes = true;
            }
        }

        if (in.remaining() < 8) {
            return null;
        }

        AdMessage message = new AdMessage(hyperLink, bytes, in.getInt(), in.getInt());
        bytes = null;
        readHyperLink = false;
        readByteLength = false;
        readBytes = false;

        return message;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }
}
