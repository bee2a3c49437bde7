/*
 * Writes a content as its type string, its name string and its bytes, the order ContentDecoder
 * reads them.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.codec.Constants;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class ContentEncoder
{
	public ContentEncoder() {}

	public void encodeContent (IoSession session, Object message, ByteBuffer buf)
		throws Exception
	{
		Content content = (Content) message;
		Constants.putString (buf, content.getContentType());
		Constants.putString (buf, content.getContentName());
		// putByteArray has to write the length int that ContentDecoder reads before the bytes.
		Constants.putByteArray (buf, content.getContent());
	}
}
