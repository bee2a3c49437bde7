/*
 * Decodes the initial message body, matching InitialMessageEncoder: an int type, then user name,
 * version, password and email as length-prefixed strings. Each field has a flag that is set once
 * it is consumed. A call that finds too few bytes returns null, and the next call starts at the
 * first unread field. The flags are cleared after the InitialMessage is built, and the stored
 * values are simply overwritten by the next message.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.InitialMessage;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class InitialMessageDecoder extends AbstractMessageDecoder {
    /**
     * The -1 and null starting values are never passed on, because the constructor call is reached
     * only after all five fields have been read.
     */
    private int type = -1;
    private String userName = null;
    private String version = null;
    private String password = null;
    private String email = null;
    private boolean readType = false;
    private boolean readUserName = false;
    private boolean readVersion = false;
    private boolean readPassword = false;
    private boolean readEmail = false;

    public InitialMessageDecoder() {
        super(Constants.INITIAL_MESSAGE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readType) {
            if (in.remaining() < 4) {
                return null;
            }
            type = in.getInt();
            readType = true;
        }

        if (!readUserName) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            userName = Constants.getString(in);
            readUserName = true;
        }

        if (!readVersion) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            version = Constants.getString(in);
            readVersion = true;
        }

        if (!readPassword) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            password = Constants.getString(in);
            readPassword = true;
        }

        if (!readEmail) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            email = Constants.getString(in);
            readEmail = true;
        }

        InitialMessage im = new InitialMessage(type, userName, version, password, email);

        readType = false;
        readUserName = false;
        readVersion = false;
        readPassword = false;
        readEmail = false;

        return im;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }
}
