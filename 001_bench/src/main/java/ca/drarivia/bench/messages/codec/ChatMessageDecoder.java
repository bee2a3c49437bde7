/*
 * Decodes a chat body in the order ChatMessageEncoder writes it: the sender string, an int
 * recipient count followed by that many strings, then the message string. The flags and
 * recipientIndex record how far the current message has got. A call that runs out of data returns
 * null, and the next call continues with the same field or even the same recipient. All progress
 * is reset only after the ChatMessage is built.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.ChatMessage;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ChatMessageDecoder extends AbstractMessageDecoder {
    private String senderName;
    private String[] recipients;
    private String message;
    private boolean readSenderName = false;
    private boolean readRecipientsLength = false;
    private int recipientIndex = 0;
    private boolean readMessage = false;

    public ChatMessageDecoder() {
        super(Constants.CHAT_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readSenderName) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            senderName = Constants.getString(in);
            readSenderName = true;
        }

        if (!readRecipientsLength) {
            if (in.remaining() < 4) {
                return null;
            }
            // The count is peeked without being consumed, and a negative count is rejected
            // outright. The check below waits only for enough bytes to hold each recipient's
            // prefix: a count of 3 needs 12 bytes after the count, not the full strings.
            int count = in.getInt(in.position());
            if (count < 0) {
                throw new ProtocolDecoderException("Invalid recipient count: " + count);
            }
            // every recipient carries at least a four byte length prefix
            if ((in.remaining() - 4) / 4 < count) {
                return null;
            }
            in.getInt();
            recipients = new String[count];
            readRecipientsLength = true;
        }

        while (recipientIndex < recipients.length) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            recipients[recipientIndex] = Constants.getString(in);
            recipientIndex++;
        }

        if (!readMessage) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            message = Constants.getString(in);
            readMessage = true;
        }

        ChatMessage cm = new ChatMessage(senderName, recipients, message);
        readSenderName = false;
        readRecipientsLength = false;
        recipientIndex = 0;
        readMessage = false;

        return cm;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }
}
