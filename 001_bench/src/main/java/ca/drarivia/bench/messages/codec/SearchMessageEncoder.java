package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.messages.SearchMessage;
import ca.drarivia.bench.messages.codec.helpers.ClientStatusEncoder;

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
 * |      if not 0
 * |        int length of clientStatuses, then clientStatus...
 * |   else
 * |        clientStatus
 * |---------------------------------------------------
 * 
 * </pre>
 */
public class SearchMessageEncoder extends AbstractMessageEncoder {

    private ClientStatusEncoder encoder = new ClientStatusEncoder();

    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(SearchMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public SearchMessageEncoder() {
        super(Constants.SEARCH_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf) throws Exception {
        SearchMessage sm = (SearchMessage) message;
        int type = sm.getType();
        ClientStatus[] clientStatus = sm.getClientStatus();

        // The type goes first because the decoder branches on it.
        buf.putInt(type);

        // A search sends only the first status and no count, which matches the decoder's
        // single-status branch, so the array needs at least one element here.
        if (type == SearchMessage.SEARCH)
            encoder.encodeClientStatus(clientStatus[0], buf);
        else {
            // Other types put the count first so the decoder can size its array.
            buf.putInt(sm.getClientStatus().length);
            for (int i = 0; i < sm.getClientStatus().length; i++) {
                encoder.encodeClientStatus(clientStatus[i], buf);
            }
        }
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
