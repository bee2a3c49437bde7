/*
 * Writes a profile message body as its int type followed by the client status fields from
 * ClientStatusEncoder, the same order in which ProfileMessageDecoder reads them.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.ProfileMessage;
import ca.drarivia.bench.messages.codec.helpers.ClientStatusEncoder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

/*
 * Format:
 * 
 *  ------------------------------
 * |  short message type
 * |  body -------------------------------------
 * |      int message type
 * |      clientStatus fields....
 * |----------------------------------
 * 
 */

public class ProfileMessageEncoder extends AbstractMessageEncoder {

    private ClientStatusEncoder encoder = new ClientStatusEncoder();

    /**
     * Holds the single class this encoder accepts, in an unmodifiable set that getMessageTypes
     * returns.
     */
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(ProfileMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public ProfileMessageEncoder() {
        super(Constants.PROFILE_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf) throws Exception {
        ProfileMessage pm = (ProfileMessage) message;

        // The type must come before the status, since the decoder reads the int first and only
        // then hands the buffer to its status decoder.
        buf.putInt(pm.getType());

        encoder.encodeClientStatus(pm.getProfile(), buf);
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
