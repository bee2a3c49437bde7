/*
 * Rebuilds a whiteboard background from a buffer that may hold only part of it, returning null
 * until the whole background is present. Each call resumes where the last stopped, using the read
 * flags and the saved length and bytes. An image waits for its length, then its bytes through
 * ByteArrayDecoder, then eight bytes of width and height. The flags are cleared only after an
 * image completes.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.codec.Constants;
import ca.drarivia.bench.whiteboard.backgrounds.Axis;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.Blank;
import ca.drarivia.bench.whiteboard.backgrounds.Grid;
import ca.drarivia.bench.whiteboard.backgrounds.ImageBackground;

import org.apache.mina.common.ByteBuffer;

public class BackgroundDecoder
{
	private byte[] bytes;
	private int byteLength;
	
	private boolean readType = false;
	private boolean readByteLength = false;
	private boolean readBytes = false;
	
	private ByteArrayDecoder byteDecoder = new ByteArrayDecoder();

	public BackgroundDecoder() {}
	
	public Background decodeBackground (ByteBuffer in) throws Exception
	{
		if (!this.readType)
		{
			if (in.remaining() < 4)
				return null;
			
			int backgroundType = in.getInt();
			
			// Blank, axis and grid are complete after the tag itself. Every other tag is read as an
			// image with a length, bytes, width and height.
			if (backgroundType == Constants.AXIS)
				return new Axis();
			else if (backgroundType == Constants.GRID)
				return new Grid();
			else if (backgroundType == Constants.BLANK)
				return new Blank();
			else
				this.readType = true;
		}
		
		if (!this.readByteLength)
		{
			if (in.remaining() < 4)
				return null;
			
			this.byteLength = in.getInt();
			this.readByteLength = true;
		}
		
		if (!this.readBytes)
		{
			// Returns null while bytes are still arriving; ByteArrayDecoder keeps the partial
			// array between calls.
			this.bytes = this.byteDecoder.decodeBytes (in, this.byteLength);
			
			if (this.bytes == null)
				return null;
			
			this.readBytes = true;
		}
		
		// Width and height are two ints, and both must be buffered before either is read.
		if (in.remaining() < 8)
			return null;
		
		ImageBackground background = new ImageBackground (this.bytes, in.getInt(),
				in.getInt());
		this.bytes = null;
		this.readBytes = false;
		this.readType = false;
		this.readByteLength = false;
		
		return background;
	}
}
