/*
 * Delegates each board body to one BoardDecoder instance that is reused across calls. Whatever it
 * returns goes back to AbstractMessageDecoder, where null means the body is incomplete and any
 * other object is emitted as the message.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.codec.helpers.BoardDecoder;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class BoardMessageDecoder extends AbstractMessageDecoder {
    private BoardDecoder decoder = new BoardDecoder();

    public BoardMessageDecoder() {
        super(Constants.BOARD_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in)
            throws Exception {
        return decoder.decodeBody(session, in);
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out)
            throws Exception {
    }
}
