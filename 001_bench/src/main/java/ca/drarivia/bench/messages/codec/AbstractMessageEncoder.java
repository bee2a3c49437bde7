package ca.drarivia.bench.messages.codec;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * Base for encoders whose messages start with a two byte type, the header AbstractMessageDecoder
 * reads; the body follows directly, with no length in front of it.
 */
public abstract class AbstractMessageEncoder implements MessageEncoder {
    private final int type;

    public AbstractMessageEncoder(int type) {
        this.type = type;
    }

    public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
            throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(64);
        // The body size is not known in advance, so the buffer grows as the body is written.
        buf.setAutoExpand(true);
        buf.putShort((short) type);
        encodeBody(session, message, buf);
        buf.flip();
        out.write(buf);
    }

    protected abstract void encodeBody(IoSession session, Object message, ByteBuffer buf)
            throws Exception;
}
