/*
 * Decodes a connection body as an int type followed by client name and version strings, matching
 * ConnectionMessageEncoder. Each field is read once its bytes are present, and its flag is then
 * set. Incomplete input returns null, and a later call picks up at the next unread field. The
 * flags are reset after the message is built.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.ConnectionMessage;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ConnectionMessageDecoder extends AbstractMessageDecoder {
    /**
     * Holds the int read from the body. It is separate from the private message type code kept by
     * AbstractMessageDecoder.
     */
    private int type;
    private String clientName;
    private String version;
    private boolean readType = false;
    private boolean readName = false;
    private boolean readVersion = false;

    public ConnectionMessageDecoder() {
        super(Constants.CONNECTION_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readType) {
            if (in.remaining() < 4) {
                return null;
            }
            type = in.getInt();
            readType = true;
        }

        if (!readName) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            clientName = Constants.getString(in);
            readName = true;
        }

        if (!readVersion) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            version = Constants.getString(in);
            readVersion = true;
        }

        ConnectionMessage cm = new ConnectionMessage(type, clientName, version);
        readType = false;
        readName = false;
        readVersion = false;

        return cm;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }
}
