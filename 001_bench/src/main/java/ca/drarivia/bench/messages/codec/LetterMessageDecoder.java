/*
 * Rebuilds a LetterMessage from its body across as many calls as the bytes need. It reads the
 * title, sender, recipient names, email names, content items, attached boards, nested history
 * letters, date and an offline flag, strictly in that order. Progress lives in instance fields,
 * with boolean flags for single values and an index per array, so each null return leaves the
 * decoder ready to resume. Counts go through readCount, content through ContentDecoder, boards
 * through BoardDecoder and each history entry through a second LetterMessageDecoder. Once the
 * offline int arrives, all progress is cleared.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.LetterMessage;
import ca.drarivia.bench.messages.codec.helpers.BoardDecoder;
import ca.drarivia.bench.messages.codec.helpers.ByteArrayDecoder;
import ca.drarivia.bench.messages.codec.helpers.ContentDecoder;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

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
public class LetterMessageDecoder extends AbstractMessageDecoder {

    private BoardDecoder boardDecoder = new BoardDecoder();

    /**
     * This is a separate decoder used only for history entries, so a nested letter's flags and
     * indexes never mix with this letter's; it is created lazily and dropped when the outer letter
     * completes.
     */
    private LetterMessageDecoder letterDecoder;

    private String title;

    private String senderName;

    private String[] recipientNames;

    private String[] emailRecipients;

    private Content[] content;

    private BoardMessage[] attachedBoards;

    private LetterMessage[] history;

    private String date;

    private boolean readTitle = false;
    private boolean readSenderName = false;
    private boolean readRecipientLength = false;
    /**
     * These array positions double as resume points: after a null return, each loop picks up at
     * the first element not yet stored.
     */
    private int recipientIndex = 0;
    private boolean readEmailRecipientLength = false;
    private int emailIndex = 0;
    private boolean readContentDataLength = false;
    private int contentIndex = 0;
    private boolean readAttachedBoardLength = false;
    private int boardIndex = 0;
    private boolean readHistoryLength = false;
    private int historyIndex = 0;
    private boolean readDate = false;

    private ByteArrayDecoder byteDecoder = new ByteArrayDecoder();

    private ContentDecoder contentDecoder = new ContentDecoder();

    public LetterMessageDecoder() {
        super(Constants.LETTER_MESSAGE_TYPE);
    }

    /**
     * Reads an element count once the buffer holds at least the minimum encoded size of that many elements.
     * Returns -1 if more data is needed.
     */
    private static int readCount(ByteBuffer in, int minElementSize) throws ProtocolDecoderException {
        if (in.remaining() < 4)
            return -1;
        // The count is peeked with an absolute read, so the position stays put when the method
        // returns -1 and the same count can be read again later.
        int count = in.getInt(in.position());
        if (count < 0)
            throw new ProtocolDecoderException("Negative element count: " + count);
        // Widening to long stops the product from overflowing. For example, count 3 with minimum
        // size 4 needs 12 bytes after the count: with 10 remaining (6 after the count) it returns
        // -1, and with 20 remaining it consumes the count and returns 3.
        if ((long) count * minElementSize > in.remaining() - 4)
            return -1;
        in.getInt();
        return count;
    }

    /**
     * {@inheritDoc}
     */
    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readTitle) {
            if (!Constants.stringReady(in))
                return null;
            this.title = Constants.getString(in);
            readTitle = true;
        }

        if (!readSenderName) {
            if (!Constants.stringReady(in))
                return null;
            this.senderName = Constants.getString(in);
            readSenderName = true;
        }

        if (!readRecipientLength) {
            if (in.remaining() < 4)
                return null;
            // Each recipient name needs at least its 4-byte length prefix, hence a minimum element
            // size of 4.
            int count = readCount(in, 4);
            if (count < 0)
                return null;
            this.recipientNames = new String[count];
            readRecipientLength = true;
        }
        while (recipientIndex < recipientNames.length) {
            if (!Constants.stringReady(in))
                return null;
            recipientNames[recipientIndex] = Constants.getString(in);
            recipientIndex++;
        }

        if (!readEmailRecipientLength) {
            if (in.remaining() < 4)
                return null;
            int count = readCount(in, 4);
            if (count < 0)
                return null;
            this.emailRecipients = new String[count];
            readEmailRecipientLength = true;
        }
        while (emailIndex < emailRecipients.length) {
            if (!Constants.stringReady(in))
                return null;
            emailRecipients[emailIndex] = Constants.getString(in);
            emailIndex++;
        }

        if (!readContentDataLength) {
            if (in.remaining() < 4)
                return null;
            // Content items are only assumed to take at least one byte each, so this count is
            // checked against a looser bound than the string arrays.
            int count = readCount(in, 1);
            if (count < 0)
                return null;
            this.content = new Content[count];
            readContentDataLength = true;
        }
        while (contentIndex < content.length) {
            Content c = contentDecoder.decodeContent(in);
            if (c == null)
                return null;
            this.content[contentIndex] = c;
            contentIndex++;
        }

        if (!readAttachedBoardLength) {
            if (in.remaining() < 4)
                return null;
            int count = readCount(in, 1);
            if (count < 0)
                return null;
            this.attachedBoards = new BoardMessage[count];
            readAttachedBoardLength = true;
        }
        while (boardIndex < attachedBoards.length) {
            // Boards are decoded by calling BoardDecoder's decodeBody directly; a null result
            // means the board is incomplete, and it is retried from boardIndex on the next call.
            BoardMessage b = (BoardMessage) boardDecoder.decodeBody(session, in);
            if (b == null)
                return null;
            this.attachedBoards[boardIndex] = b;
            boardIndex++;
        }

        if (!readHistoryLength) {
            if (in.remaining() < 4)
                return null;
            int count = readCount(in, 4);
            if (count < 0)
                return null;
            this.history = new LetterMessage[count];
            readHistoryLength = true;
        }
        // Each history entry is a full letter body with no message-type prefix, matching the
        // encoder's direct call to encodeBody. The nested decoder keeps its own flags, so a
        // partial entry resumes inside it on the next call.
        while (historyIndex < history.length) {
            if (letterDecoder == null)
                letterDecoder = new LetterMessageDecoder();

            LetterMessage l = (LetterMessage) letterDecoder.decodeBody(session, in);
            if (l == null)
                return null;
            this.history[historyIndex] = l;
            historyIndex++;
        }

        if (!readDate) {
            if (!Constants.stringReady(in))
                return null;
            this.date = Constants.getString(in);
            readDate = true;
        }

        // The offline flag is the last field; as in BoardDecoder, nothing is built until all four
        // of its bytes are there.
        if (in.remaining() < 4)
            return null;

        LetterMessage letter = new LetterMessage(title, senderName, recipientNames, emailRecipients, content, attachedBoards, history);
        // Only the value 1 marks the letter offline; any other int, including 0, leaves the flag
        // false.
        letter.setOffline(in.getInt() == 1);
        letter.setDate(date);
        // Dropping the nested decoder here means the next letter's history starts with a fresh
        // one.
        letterDecoder = null;

        // Every flag and index is reset so this instance decodes the next letter from its title;
        // the arrays are replaced when the next counts are read.
        readTitle = false;
        readSenderName = false;
        readRecipientLength = false;
        recipientIndex = 0;
        readEmailRecipientLength = false;
        emailIndex = 0;
        readContentDataLength = false;
        contentIndex = 0;
        readAttachedBoardLength = false;
        boardIndex = 0;
        readHistoryLength = false;
        historyIndex = 0;
        readDate = false;

        return letter;
    }

    /**
     * {@inheritDoc}
     */
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }

}
