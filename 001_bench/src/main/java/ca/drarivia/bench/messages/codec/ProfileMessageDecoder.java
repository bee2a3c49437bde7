/*
 * Decodes a profile message body as an int type followed by a client status, which
 * ClientStatusDecoder reads. If either part is incomplete it returns null, and the flags make the
 * next call skip what is already stored. Both flags are cleared once the ProfileMessage is built.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.ClientStatus;
import ca.drarivia.bench.messages.ProfileMessage;
import ca.drarivia.bench.messages.codec.helpers.ClientStatusDecoder;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ProfileMessageDecoder extends AbstractMessageDecoder {
    private int type;

    private ClientStatus profile;

    private ClientStatusDecoder decoder = new ClientStatusDecoder();

    private boolean readType = false;
    private boolean readProfile = false;

    public ProfileMessageDecoder() {
        super(Constants.PROFILE_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readType) {
            if (in.remaining() < 4)
                return null;
            this.type = in.getInt();
            readType = true;
        }

        // A null from the status decoder means the status is not complete yet; the type stays
        // read, so the next call goes straight to the status.
        if (!readProfile) {
            ClientStatus cs = decoder.decodeClientStatus(in);
            if (cs == null)
                return null;
            this.profile = cs;
            readProfile = true;
        }

        ProfileMessage pm = new ProfileMessage(type, profile);

        readType = false;
        readProfile = false;

        return pm;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }

}
