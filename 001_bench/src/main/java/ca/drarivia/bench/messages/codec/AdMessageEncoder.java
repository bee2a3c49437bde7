/*
 * Writes an AdMessage body in the order AdMessageDecoder reads it: the hyperlink string, the image
 * bytes with an int length, then width and height as ints. The ad type code is handed to the
 * superclass constructor, and getMessageTypes returns a fixed set that holds only AdMessage.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.AdMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class AdMessageEncoder extends AbstractMessageEncoder {
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(AdMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public AdMessageEncoder() {
        super(Constants.AD_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf)
            throws Exception {
        AdMessage ad = (AdMessage) message;
        Constants.putString(buf, ad.getHyperLink());
        Constants.putByteArray(buf, ad.getImageBytes());
        buf.putInt(ad.getWidth());
        buf.putInt(ad.getHeight());
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
