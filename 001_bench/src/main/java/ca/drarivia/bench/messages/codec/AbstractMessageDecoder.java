/*
 * Gives the demultiplexing decoders a common frame. decodable checks a two byte type code to claim
 * a message. decode consumes that code once, then calls decodeBody until the subclass returns a
 * finished object, which it writes to the output. The readHeader flag is the only state kept here
 * and carries a partly read message across calls, so decodeBody must return null until every field
 * is present.
 */
package ca.drarivia.bench.messages.codec;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public abstract class AbstractMessageDecoder implements MessageDecoder {
    private int type;
    private boolean readHeader;

    public AbstractMessageDecoder(int type) {
        this.type = type;
    }

    /**
     * Two header bytes are needed before it can answer. A code that differs from this decoder's
     * type yields NOT_OK: for example, a header of 8 read by a decoder built with type 0.
     */
    public MessageDecoderResult decodable(IoSession session, ByteBuffer in) {
        if (in.remaining() < 2) {
            return MessageDecoderResult.NEED_DATA;
        }

        if (type == in.getShort()) {
            return MessageDecoderResult.OK;
        }
        else {
            return MessageDecoderResult.NOT_OK;
        }
    }

    public MessageDecoderResult decode(IoSession session, ByteBuffer in,
                                       ProtocolDecoderOutput out) throws Exception {
        // the type header is skipped once per message, even if the body arrives in several chunks
        if (!readHeader) {
            in.getShort();
            readHeader = true;
        }

        Object m = decodeBody(session, in);
        if (m == null) {
            return MessageDecoderResult.NEED_DATA;
        }
        else {
            // Cleared only after a message has been written, so the header of the next message is
            // consumed on the next call.
            readHeader = false;
            out.write(m);
            return MessageDecoderResult.OK;
        }
    }

    protected abstract Object decodeBody(IoSession session, ByteBuffer in)
            throws Exception;
}
