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
	 * Tags must match BackgroundDecoder: 0 Blank, 1 Axis, 2 Grid and 3 image. An image adds its
	 * compressed data, then its width and height.
	 */
	public void encodeBackground (Background background, ByteBuffer buf)
		throws Exception
	{
		if (background instanceof Blank)
		{
			buf.putInt (0);
		}
		else if (background instanceof Axis)
		{
			buf.putInt (1);
		}
		else if (background instanceof Grid)
		{
			buf.putInt (2);
		}
		else if (background instanceof ImageBackground)
		{
			buf.putInt (3);
			ImageBackground ib = (ImageBackground) background;
			Constants.putByteArray (buf, ib.getCompressedImageData());
			buf.putInt (ib.getWidth());
			buf.putInt (ib.getHeight());
		}
	}
}
