/*
 * Decodes the initial-response body in several calls if needed. It reads four length-prefixed
 * strings and one int in wire order, storing each finished value in a field and setting its flag.
 * A call that runs out of bytes returns null, and the next call resumes at the first unread field.
 * Once all five are read it builds an InitialResponse and clears the flags for the next message.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.InitialResponse;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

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
public class InitialResponseDecoder extends AbstractMessageDecoder {
    private String responseTitle;

    private String responseMessage;

    private String hyperLinkText;

    private String hyperLinkAddress;

    private int response;

    /**
     * There is one flag per field, set once that field is consumed; they let decodeBody skip the
     * parts already read when it is called again on a partial message.
     */
    private boolean readResponseTitle = false;
    private boolean readResponseMessage = false;
    private boolean readHyperLinkText = false;
    private boolean readHyperLinkAddress = false;
    private boolean readResponse = false;

    public InitialResponseDecoder() {
        super(Constants.INITIAL_RESPONSE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readResponseTitle) {
            if (!Constants.stringReady(in))
                return null;
            this.responseTitle = Constants.getString(in);
            readResponseTitle = true;
        }
        if (!readResponseMessage) {
            if (!Constants.stringReady(in))
                return null;
            this.responseMessage = Constants.getString(in);
            readResponseMessage = true;
        }

        if (!readHyperLinkText) {
            if (!Constants.stringReady(in))
                return null;
            this.hyperLinkText = Constants.getString(in);
            readHyperLinkText = true;
        }
        if (!readHyperLinkAddress) {
            if (!Constants.stringReady(in))
                return null;
            this.hyperLinkAddress = Constants.getString(in);
            readHyperLinkAddress = true;
        }

        if (!readResponse) {
            // The response code is a bare 4-byte int with no length prefix, so three or fewer
            // remaining bytes mean the message is still incomplete.
            if (in.remaining() < 4)
                return null;
            this.response = in.getInt();
            readResponse = true;
        }
        InitialResponse ir = new InitialResponse(responseTitle, responseMessage,
                hyperLinkText, hyperLinkAddress, response);

        // Clearing every flag after the object is built lets the same decoder instance start on
        // the next message; the stored strings are simply overwritten then.
        readResponseTitle = false;
        readResponseMessage = false;
        readHyperLinkText = false;
        readHyperLinkAddress = false;
        readResponse = false;

        return ir;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }

}
