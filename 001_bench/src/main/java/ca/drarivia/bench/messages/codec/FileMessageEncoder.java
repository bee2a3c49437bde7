/*
 * Writes a FileMessage body field by field in the layout FileMessageDecoder expects: int type,
 * sender, recipient names as a count plus strings, file name, long size, server address and int
 * port. Strings pass through Constants.putString, so nulls arrive as empty strings, and
 * getMessageTypes reports only FileMessage.
 */
package ca.drarivia.bench.messages.codec;

import ca.drarivia.bench.messages.FileMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class FileMessageEncoder extends AbstractMessageEncoder {
    private static final Set TYPES;

    static {
        Set types = new HashSet();
        types.add(FileMessage.class);
        TYPES = Collections.unmodifiableSet(types);
    }

    public FileMessageEncoder() {
        super(Constants.FILE_MESSAGE_TYPE);
    }

    public void encodeBody(IoSession session, Object message, ByteBuffer buf) throws Exception {
        FileMessage fm = (FileMessage) message;
        buf.putInt(fm.getType());
        Constants.putString(buf, fm.getSenderName());
        Constants.putStringArray(buf, fm.getRecipientNames());
        Constants.putString(buf, fm.getFileName());
        buf.putLong(fm.getFileSize());
        Constants.putString(buf, fm.getServerAddress());
        buf.putInt(fm.getPort());
    }

    public Set getMessageTypes() {
        return TYPES;
    }
}
