/*
 * Writes a background as an int tag and, for an image only, its compressed data, width and height,
 * in the order BackgroundDecoder reads them.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.codec.Constants;
import ca.drarivia.bench.whiteboard.backgrounds.Axis;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.Blank;
import ca.drarivia.bench.whiteboard.backgrounds.Grid;
import ca.drarivia.bench.whiteboard.backgrounds.ImageBackground;

import org.apache.mina.common.ByteBuffer;

public class BackgroundEncoder
{
	public BackgroundEncoder() {}

	/**
	 * Tags must match BackgroundDecoder. An image adds its
	 * compressed data, then its width and height.
	 */
	public void encodeBackground (Background background, ByteBuffer buf)
		throws Exception
	{
		if (background instanceof Blank)
		{
			buf.putInt (Constants.BLANK);
		}
		else if (background instanceof Axis)
		{
			buf.putInt (Constants.AXIS);
		}
		else if (background instanceof Grid)
		{
			buf.putInt (Constants.GRID);
		}
		else if (background instanceof ImageBackground)
		{
			// Image layout is the tag, the byte array as putByteArray writes it, then the width
			// and height ints; the decoder needs all eight of those final bytes before it builds
			// the image.
			buf.putInt (Constants.IMAGE);
			ImageBackground ib = (ImageBackground) background;
			Constants.putByteArray (buf, ib.getCompressedImageData());
			buf.putInt (ib.getWidth());
			buf.putInt (ib.getHeight());
		}
	}
}
