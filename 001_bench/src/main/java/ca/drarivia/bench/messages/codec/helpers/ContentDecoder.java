/*
 * Rebuilds a Content in steps: a type string, a name string, an int length, then that many bytes
 * through ByteArrayDecoder. Flags record finished steps, so a short buffer returns null and a
 * later call resumes. The flags are cleared once the Content is built.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.codec.Constants;

import org.apache.mina.common.ByteBuffer;

public class ContentDecoder
{
	private String contentType;
	private String contentName;
	private byte[] content;
	private int contentLength;
	
	private boolean readContentType = false;
	private boolean readContentName = false;
	private boolean readContentLength = false;
	private boolean readContent = false;
	
	private ByteArrayDecoder byteDecoder = new ByteArrayDecoder();

	public ContentDecoder() {}
	
	public Content decodeContent (ByteBuffer in) throws Exception
	{
		if (!this.readContentType)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.contentType = Constants.getString (in);
			this.readContentType = true;
		}
		
		if (!this.readContentName)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.contentName = Constants.getString (in);
			this.readContentName = true;
		}
		
		if (!this.readContentLength)
		{
			if (in.remaining() < 4)
				return null;
			
			// A negative length makes ByteArrayDecoder throw; zero yields an empty array.
			this.contentLength = in.getInt();
			this.readContentLength = true;
		}
		
		if (!this.readContent)
		{
			// ByteArrayDecoder holds the partial bytes itself, so null here only means waiting for
			// more data.
			this.content = byteDecoder.decodeBytes (in, this.contentLength);
			
			if (this.content == null)
				return null;
			else
				this.readContent = true;
		}
		
		Content c = new Content (this.contentType, this.contentName,
				this.content);
		
		/*
		 * Make sure that all flags are reset to their proper positions
		 * if the object is recycled.
		 * 
		 */
		
		this.readContentType = false;
		this.readContentName = false;
		this.readContentLength = false;
		this.readContent = false;
		
		return c;
	}
}
