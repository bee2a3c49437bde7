package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.PhoneMessage;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * <pre>
 * Format:
 * 
 *  ------------------------------------------------------
 * |  short message type
 * |  body ----------------------------------------------
 * |      int type
 * |      int length of senders name, ** UTF-8 encoded string
 * |      int length of recipients name, ** UTF-8 encoded string
 * |---------------------------------------------------
 * 
 * UNLESS A SERVER PORT IS BEING SENT (type 4)
 * 
 *  ---------------------------------
 * |      int type
 * |      int Server data port
 * |      int Server control port
 * |      int length of server address, ** UTF-8 encoded string
 * |---------------------------------------------------
 * 
 * </pre>
 */
public class PhoneMessageDecoder extends AbstractMessageDecoder {
    /**
     * Fields persist across calls so that a message split over several buffers can resume.
     */
    private int type;

    private String senderName;

    private String recipientName;

    /**
     * Ports stay at -1 until a handshake message supplies them.
     */
    private int dataPort = -1;

    private int controlPort = -1;

    private String serverAddress = null;

    private PhoneMessage phoneMessage;

    private boolean readType = false;
    private boolean readSenderName = false;
    private boolean readRecipientName = false;
    private boolean readDataPort = false;
    private boolean readControlPort = false;
    private boolean readServerAddress = false;

    public PhoneMessageDecoder() {
        super(Constants.PHONE_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {

        if (!readType) {
            if (in.remaining() < 4)
                return null;
            // The type decides which layout follows, so it is always read first.
            this.type = in.getInt();
            readType = true;
        }

        // a handshake carries the server address instead of names
        if (type == PhoneMessage.HANDSHAKE) {

            if (!readDataPort) {
                if (in.remaining() < 4)
                    return null;
                this.dataPort = in.getInt();
                readDataPort = true;
            }

            if (!readControlPort) {
                if (in.remaining() < 4)
                    return null;
                this.controlPort = in.getInt();
                readControlPort = true;
            }

            if (!readServerAddress) {
                if (!Constants.stringReady(in))
                    return null;
                this.serverAddress = Constants.getString(in);
                readServerAddress = true;
            }
            // Built only after the ports and the address are all read.
            phoneMessage = new PhoneMessage(type, dataPort, controlPort, new String(serverAddress));

            //standard phone message
        } else {

            if (!readSenderName) {
                if (!Constants.stringReady(in))
                    return null;
                this.senderName = Constants.getString(in);
                readSenderName = true;
            }
            if (!readRecipientName) {
                if (!Constants.stringReady(in))
                    return null;
                this.recipientName = Constants.getString(in);
                readRecipientName = true;
            }
            // Built only after both names are read.
            phoneMessage = new PhoneMessage(type, new String(senderName), new String(recipientName));
        }

        // Flags for both layouts are cleared, so the next message starts again from its type
        // whichever branch ran.
        readType = false;
        readSenderName = false;
        readRecipientName = false;
        readDataPort = false;
        readControlPort = false;
        readServerAddress = false;

        return phoneMessage;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }

}
