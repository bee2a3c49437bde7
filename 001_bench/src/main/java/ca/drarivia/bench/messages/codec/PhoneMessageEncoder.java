package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.PhoneMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

/**
 * <pre>
 * Format:
 * 
 *  ------------------------------------------------------
 * |  short message type
 * |  body ----------------------------------------------
 * |      int type
 * |      int length of senders name, ** UTF-8 encoded string
 * |      int length of recipients name, ** UTF-8 encoded string
 * |---------------------------------------------------
 * 
 * UNLESS A SERVER PORT IS BEING SENT (type 4)
 * 
 *  ---------------------------------
 * |      int type
 * |      int Server data port
 * |      int Server Control port
 * | 	  int length of address, ** UTF-8 encoded string 
 * |---------------------------------------------------
 * 
 * </pre>
 */
public class PhoneMessageEncoder extends AbstractMessageEncoder {

    /**
     * Only PhoneMessage objects are routed to this encoder.
     */
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(PhoneMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public PhoneMessageEncoder() {
        super(Constants.PHONE_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf) throws Exception {
        PhoneMessage cm = (PhoneMessage) message;

        int type = cm.getType();
        // The type goes first because the decoder branches on it before reading anything else.
        buf.putInt(type);

        // A handshake sends two ports and an address; every other type sends sender and recipient
        // names, in the order the decoder reads them.
        if (type == PhoneMessage.HANDSHAKE) {
            buf.putInt(cm.getServerDataPort());
            buf.putInt(cm.getServerControlPort());
            Constants.putString(buf, cm.getServerAddress());
        } else {
            Constants.putString(buf, cm.getSenderName());
            Constants.putString(buf, cm.getRecipientName());
        }

    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
