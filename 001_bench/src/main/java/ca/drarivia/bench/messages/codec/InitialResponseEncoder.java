package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.InitialResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

/**
 * <pre>
 * Format:
 * 
 *  -----------------------------------------------------------------
 * |  short message type
 * |  body ---------------------------------------------------------
 * |      int length of response title
 * |      ** UTF-8 encoded string
 * |      int length of response message
 * |      ** UTF-8 encoded string
 * |      int length of hyper link text
 * |      ** UTF-8 encoded string
 * |      int length of hyper link address
 * |      ** UTF-8 encoded string
 * |      int response
 * |----------------------------------------------------------------
 * 
 * </pre>
 */
public class InitialResponseEncoder extends AbstractMessageEncoder {

    /**
     * The demuxing factory picks this encoder only for objects whose class is in this set.
     */
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(InitialResponse.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public InitialResponseEncoder() {
        super(Constants.INITIAL_RESPONSE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf) throws Exception {
        InitialResponse ir = (InitialResponse) message;

        // Field order must mirror InitialResponseDecoder.decodeBody: four strings, then the int
        // response.
        Constants.putString(buf, ir.getResponseTitle());
        Constants.putString(buf, ir.getResponseMessage());
        Constants.putString(buf, ir.getHyperLinkText());
        Constants.putString(buf, ir.getHyperLinkAddress());
        buf.putInt(ir.getResponse());

    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
