/*
 * Encodes board messages by passing the uncast message to a single BoardEncoder held by this
 * instance. The board type code goes to the superclass constructor. The fixed TYPES set names only
 * BoardMessage, and that set is what getMessageTypes reports.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.codec.helpers.BoardEncoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class BoardMessageEncoder extends AbstractMessageEncoder {
    private static final Set TYPES;
    private BoardEncoder encoder = new BoardEncoder();

    static {
        Set types = new HashSet();
        types.add(BoardMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public BoardMessageEncoder() {
        super(Constants.BOARD_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf)
            throws Exception {
        encoder.encodeBoard(session, message, buf);
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
