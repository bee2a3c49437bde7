/*
 * Writes an InitialMessage body as an int type followed by user name, version, password and email
 * strings, the same order InitialMessageDecoder reads them. Each string goes through
 * Constants.putString, so a null is sent as an empty string. getMessageTypes reports a fixed set
 * with only InitialMessage in it.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.InitialMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class InitialMessageEncoder extends AbstractMessageEncoder {
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(InitialMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public InitialMessageEncoder() {
        super(Constants.INITIAL_MESSAGE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf) throws Exception {
        InitialMessage im = (InitialMessage) message;
        buf.putInt(im.getType());
        Constants.putString(buf, im.getUserName());
        Constants.putString(buf, im.getVersion());
        Constants.putString(buf, im.getPassword());
        Constants.putString(buf, im.getEmail());
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
