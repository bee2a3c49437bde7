/*
 * Writes a ChatMessage body as the sender name, then the recipient names as an int count followed
 * by each string, then the message text. It uses the Constants helpers so the layout matches
 * ChatMessageDecoder. A null sender or message goes out as an empty string, and getMessageTypes
 * reports only ChatMessage.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.ChatMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class ChatMessageEncoder extends AbstractMessageEncoder {
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(ChatMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public ChatMessageEncoder() {
        super(Constants.CHAT_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf)
            throws Exception {
        ChatMessage cm = (ChatMessage) message;
        Constants.putString(buf, cm.getSenderName());
        Constants.putStringArray(buf, cm.getRecipientNames());
        Constants.putString(buf, cm.getMessage());
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
