package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.codec.helpers.BoardEncoder;
import ca.drarivia.bench.messages.codec.helpers.ContentEncoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

/**
 * Format: short message type, then the body
 * 
 * -------------------------------------------------------- - body ---------------------------------------------------------
 * | int length of title, ** UTF-8 encoded string | int length of senders name | ** UTF-8 encoded string | int number of recipient
 * names, then recipient names | ** for each recipient name -> UTF-8 encoded string | int number of email recipient names, then email
 * recipient names | ** for each recipient name -> UTF-8 encoded string | int number of content data elements, then content data | int
 * number of attached boards then board data | int length of history (could be zero) | ** LetterMessage |
 * int length of date, ** UTF-8 encoded string | int offline? -> 1 true 0 false |
 * ----------------------------------------------------------
 * 
 */
public class LetterMessageEncoder extends AbstractMessageEncoder {

    /**
     * Only LetterMessage objects are routed to this encoder.
     */
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(LetterMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    private BoardEncoder boardEncoder = new BoardEncoder();

    private ContentEncoder contentEncoder = new ContentEncoder();

    public LetterMessageEncoder() {
        super(Constants.LETTER_MESSAGE_TYPE);
    }

    /**
     * {@inheritDoc}
     */
    public void encodeBody(IoSession session, Object message, ByteBuffer buf) throws Exception {
        LetterMessage letter = (LetterMessage) message;

        // Write order must mirror LetterMessageDecoder.decodeBody field by field.
        Constants.putString(buf, letter.getTitle());

        Constants.putString(buf, letter.getSenderName());

        Constants.putStringArray(buf, letter.getRecipientNames());

        Constants.putStringArray(buf, letter.getEmailRecipients());

        // Each count goes before its elements so the decoder can size its array first.
        buf.putInt(letter.getContent().length);
        for (Content content : letter.getContent())
            contentEncoder.encodeContent(session, content, buf);

        buf.putInt(letter.getAttachedBoards().length);
        for (int i = 0; i < letter.getAttachedBoards().length; i++)
            boardEncoder.encodeBoard(session, letter.getAttachedBoards()[i], buf);

        buf.putInt(letter.getHistory().length);
        for (int i = 0; i < letter.getHistory().length; i++)
            this.encodeBody(session, letter.getHistory()[i], buf);

        Constants.putString(buf, letter.getDate());

        // Offline is written as 1 or 0; the decoder treats only 1 as true.
        buf.putInt(letter.offline() ? 1 : 0);

    }

    /**
     * {@inheritDoc}
     */
    public Set getMessageTypes() {
        return TYPES;
    }
}
