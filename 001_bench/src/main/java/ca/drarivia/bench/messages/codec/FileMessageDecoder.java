/*
 * Decodes a file message body in seven stages, the order FileMessageEncoder writes them: an int
 * type, the sender string, an int count with that many recipient strings, the file name, a long
 * size, the server address string and an int port. Each stage has a flag, and recipientIndex
 * counts the recipients already read. Returning null for short input therefore never loses
 * consumed fields, and the next call resumes at the first missing one. Every flag and the index
 * are reset after the FileMessage is built, ready for the next message on the stream.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.FileMessage;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class FileMessageDecoder extends AbstractMessageDecoder {
    private int type;
    private String senderName;
    private String[] recipientNames;
    private String fileName;
    private long fileSize;
    private String serverAddress;
    private int port;
    private boolean readType = false;
    private boolean readSenderName = false;
    private boolean readRecipientLength = false;
    private int recipientIndex = 0;
    private boolean readFileName = false;
    private boolean readFileSize = false;
    private boolean readServerAddress = false;
    private boolean readPort = false;

    public FileMessageDecoder() {
        super(Constants.FILE_MESSAGE_TYPE);
    }

    protected Object decodeBody(IoSession session, ByteBuffer in) throws Exception {
        if (!readType) {
            if (in.remaining() < 4) {
                return null;
            }
            type = in.getInt();
            readType = true;
        }

        if (!readSenderName) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            senderName = Constants.getString(in);
            readSenderName = true;
        }

        if (!readRecipientLength) {
            if (in.remaining() < 4) {
                return null;
            }
            // The count is peeked so it stays in the buffer if the method returns, and a negative
            // count fails the decode. The check divides the remaining bytes by four, the minimum
            // size of a recipient. With 10 bytes after the count, 10 / 4 = 2, so a count of 3
            // waits for more data.
            int count = in.getInt(in.position());
            if (count < 0) {
                throw new ProtocolDecoderException("Invalid recipient count: " + count);
            }
            // every recipient carries at least a four byte length prefix
            if ((in.remaining() - 4) / 4 < count) {
                return null;
            }
            in.getInt();
            recipientNames = new String[count];
            readRecipientLength = true;
        }

        // Resumes at recipientIndex, so recipients read before an earlier null return are kept.
        // With a count of zero the loop is skipped.
        while (recipientIndex < recipientNames.length) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            recipientNames[recipientIndex] = Constants.getString(in);
            recipientIndex++;
        }

        if (!readFileName) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            fileName = Constants.getString(in);
            readFileName = true;
        }

        if (!readFileSize) {
            if (in.remaining() < 8) {
                return null;
            }
            fileSize = in.getLong();
            readFileSize = true;
        }

        if (!readServerAddress) {
            if (!Constants.stringReady(in)) {
                return null;
            }
            serverAddress = Constants.getString(in);
            readServerAddress = true;
        }

        if (!readPort) {
            if (in.remaining() < 4) {
                return null;
            }
            port = in.getInt();
            readPort = true;
        }

        FileMessage fm = new FileMessage(type, senderName, recipientNames, fileName,
                fileSize, serverAddress, port);

        readType = false;
        readSenderName = false;
        readRecipientLength = false;
        recipientIndex = 0;
        readFileName = false;
        readFileSize = false;
        readServerAddress = false;
        readPort = false;

        return fm;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }
}
