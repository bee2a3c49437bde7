/*
 * Writes a ConnectionMessage body as its int type, then client name and version as length-prefixed
 * strings, the order ConnectionMessageDecoder reads them in. Constants.putString sends null
 * strings as empty ones, and getMessageTypes reports a fixed one-element set holding
 * ConnectionMessage.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.ConnectionMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class ConnectionMessageEncoder extends AbstractMessageEncoder {
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(ConnectionMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public ConnectionMessageEncoder() {
        super(Constants.CONNECTION_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf)
            throws Exception {
        ConnectionMessage cm = (ConnectionMessage) message;
        buf.putInt(cm.getType());
        Constants.putString(buf, cm.getClientName());
        Constants.putString(buf, cm.getVersion());
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
