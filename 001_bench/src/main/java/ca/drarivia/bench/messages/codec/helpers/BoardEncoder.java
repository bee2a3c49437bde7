/*
 * Writes a board message field by field in the order BoardDecoder reads them, handing shapes to
 * ShapeEncoder and the background to BackgroundEncoder.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.codec.Constants;
import ca.drarivia.bench.whiteboard.shapes.Shape;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

public class BoardEncoder
{
	private ShapeEncoder shapeEncoder = new ShapeEncoder();
	private BackgroundEncoder backgroundEncoder = new BackgroundEncoder();

	public BoardEncoder() {}

	public void encodeBoard (IoSession session, Object message, ByteBuffer buf)
		throws Exception
	{
		BoardMessage bm = (BoardMessage) message;
		
		Constants.putString (buf, bm.getTitle());
		Constants.putString (buf, bm.getSenderName());
		Constants.putStringArray (buf, bm.getRecipientNames());
		
		Shape[] shapeList = bm.getShapeList();
		// The shape count comes before the shapes so the decoder knows how many to collect.
		buf.putInt (shapeList.length);
		
		for (int i = 0; i < shapeList.length; i++)
			this.shapeEncoder.encodeShape (shapeList[i], buf);
		
		this.backgroundEncoder.encodeBackground (bm.getBackground(), buf);
		Constants.putString (buf, bm.getHyperLink());
		Constants.putString (buf, bm.getDate());
		// Offline is sent as a whole int, 1 or 0, which the decoder tests against 1.
		buf.putInt (bm.offline() ? 1 : 0);
	}
}
