/*
 * Decodes a search message body: an int type, then one of two layouts. When the type is
 * SearchMessage.SEARCH, a single client status follows with no count; any other type carries a
 * counted array of statuses. The type, count flag and array index are kept in fields, so a call
 * that runs short of bytes returns null and the next call carries on. They are reset once the
 * SearchMessage is built.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.codec.helpers.ClientStatusDecoder;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * <pre>
 * Format:
 * 
 *  ------------------------------------------------------
 * |  short message type
 * |  body ----------------------------------------------
 * |      int type
 * |      if not 0
 * |        int length of client Profile array, then clientStatus...
 * |      else
 * |        clientStatus
 * |---------------------------------------------------
 * 
 * </pre>
 */
public class SearchMessageDecoder extends AbstractMessageDecoder {

    private ClientStatusDecoder decoder = new ClientStatusDecoder();

    private int type;

    private ClientStatus[] clientStatus;

    private boolean readType = false;
    private boolean readClientStatusLength = false;
    /**
     * This is the position of the next status in the counted branch, and the resume point after a
     * null return.
     */
    private int clientStatusIndex = 0;

    public SearchMessageDecoder() {
        super(Constants.SEARCH_MESSAGE_TYPE);
    }

    /**
     * Reads an element count once the buffer holds at least the minimum encoded size of that many elements.
     * Returns -1 if more data is needed.
     */
    private static int readCount(ByteBuffer in, int minElementSize) throws ProtocolDecoderException {
        if (in.remaining() < 4)
            return -1;
        // The count is read at an absolute index, so the position only moves once the count passes
        // both checks, and a -1 return leaves the count in place for a retry.
        int count = in.getInt(in.position());
        if (count < 0)
            throw new ProtocolDecoderException("Negative element count: " + count);
        // Each status is assumed to take at least one byte. For example, a count of 5 needs 5
        // bytes beyond the count itself, so with 8 remaining (4 after the count) this returns -1;
        // the long cast keeps huge counts from overflowing.
        if ((long) count * minElementSize > in.remaining() - 4)
            return -1;
        in.getInt();
        return count;
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readType) {
            if (in.remaining() < 4)
                return null;
            this.type = in.getInt();
            readType = true;
        }

        // A search carries exactly one status with no count in front of it.
        if (type == SearchMessage.SEARCH) {
            // This branch keeps no flag of its own; it calls the status decoder again on each call
            // until it returns a non-null status.
            ClientStatus cs = decoder.decodeClientStatus(in);
            if (cs == null)
                return null;
            this.clientStatus = new ClientStatus[] { cs };
        } else {
            if (!readClientStatusLength) {
                if (in.remaining() < 4)
                    return null;
                int count = readCount(in, 1);
                if (count < 0)
                    return null;
                this.clientStatus = new ClientStatus[count];
                readClientStatusLength = true;
            }
            while (clientStatusIndex < clientStatus.length) {
                ClientStatus nextStatus = decoder.decodeClientStatus(in);
                if (nextStatus == null)
                    return null;
                clientStatus[clientStatusIndex] = nextStatus;
                clientStatusIndex++;
            }
        }

        SearchMessage searchMessage = new SearchMessage(type, clientStatus);

        readType = false;
        readClientStatusLength = false;
        clientStatusIndex = 0;

        return searchMessage;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }
}
