/*
 * Reassembles a board message from a stream that may arrive in pieces, in BoardEncoder's order:
 * title, sender, counted recipients, counted shapes via ShapeDecoder, a background via
 * BackgroundDecoder, hyperlink, date and a final offline int. Each step sets a flag or advances an
 * index, so a call that runs out of bytes returns null and the next call resumes at the same step.
 * The nested decoders keep their own partial state, so an instance follows one stream at a time,
 * and its flags are cleared only after a message is built.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.codec.Constants;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.shapes.Shape;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class BoardDecoder
{
	private String title;
	private String senderName;
	private String[] recipientNames;
	private Shape[] shapeList;
	private int recipientCount;
	/**
	 * Collects recipients across calls until the count is reached; cleared when a new count is
	 * read and after a message is built.
	 */
	private List recipientBuffer = new ArrayList();
	private int shapeCount;
	private List shapeBuffer = new ArrayList();
	private Background background;
	private String hyperLink;
	private String date;
	
	private ShapeDecoder shapeDecoder = new ShapeDecoder();
	private BackgroundDecoder backgroundDecoder = new BackgroundDecoder();
	
	private boolean readTitle = false;
	private boolean readSenderName = false;
	private boolean readRecipientLength = false;
	private int recipientIndex = 0;
	private boolean readShapeLength = false;
	private int shapeIndex = 0;
	private boolean readBackground = false;
	private boolean readHyperLink = false;
	private boolean readDate = false;
	
	public BoardDecoder() {}
	
	public Object decodeBody (IoSession session, ByteBuffer in)
		throws Exception
	{
		if (!this.readTitle)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.title = Constants.getString (in);
			this.readTitle = true;
		}
		
		if (!this.readSenderName)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.senderName = Constants.getString (in);
			this.readSenderName = true;
		}
		
		if (!this.readRecipientLength)
		{
			if (in.remaining() < 4)
				return null;
			
			int count = in.getInt();
			
			// A negative count throws and ends the decode, while zero skips the recipient loop.
			if (count < 0)
				throw new ProtocolDecoderException ("Invalid recipient count: " + count);
			
			this.recipientCount = count;
			this.recipientBuffer.clear();
			this.readRecipientLength = true;
		}
		
		// A recipient is taken only when stringReady reports it whole, and recipientIndex records
		// how many are already buffered; e.g. with three names and bytes for two, the call returns
		// null with the index at 2.
		while (this.recipientIndex < this.recipientCount)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.recipientBuffer.add (Constants.getString (in));
			this.recipientIndex++;
		}
		
		if (!this.readShapeLength)
		{
			if (in.remaining() < 4)
				return null;
			
			int count = in.getInt();
			
			if (count < 0)
				throw new ProtocolDecoderException ("Invalid shape count: " + count);
			
			this.shapeCount = count;
			this.shapeBuffer.clear();
			this.readShapeLength = true;
		}
		
		while (this.shapeIndex < this.shapeCount)
		{
			// ShapeDecoder returns null on a partial shape and keeps its own progress, so the same
			// shape resumes on the next call.
			Shape s = this.shapeDecoder.decodeShape (in);
			
			if (s == null)
				return null;
			else
			{
				this.shapeBuffer.add (s);
				this.shapeIndex++;
			}
		}
		
		if (!this.readBackground)
		{
			this.background = this.backgroundDecoder.decodeBackground (in);
			
			if (this.background == null)
				return null;
			else
				this.readBackground = true;
		}
		
		if (!this.readHyperLink)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.hyperLink = Constants.getString (in);
			this.readHyperLink = true;
		}
		
		if (!this.readDate)
		{
			if (!Constants.stringReady (in))
				return null;
			
			this.date = Constants.getString (in);
			this.readDate = true;
		}
		
		// The trailing offline int must be present before anything is built, since the flags are
		// reset only after a complete message.
		if (in.remaining() < 4)
			return null;
		
		this.recipientNames = (String[]) this.recipientBuffer.toArray (
				new String[this.recipientBuffer.size()]);
		this.shapeList = (Shape[]) this.shapeBuffer.toArray (
				new Shape[this.shapeBuffer.size()]);
		
		BoardMessage bm = new BoardMessage (this.title, this.senderName,
				this.recipientNames, this.shapeList, this.background,
				this.hyperLink);
		bm.setDate (this.date);
		// Only the value 1 counts as offline; BoardEncoder writes 1 or 0.
		bm.setOffline (in.getInt() == 1);
		
		/*
		 * Make sure that all flags are set back to their proper values
		 * if the object is recycled.
		 * 
		 */
		
		this.readTitle = false;
		this.readSenderName = false;
		this.readRecipientLength = false;
		this.recipientIndex = 0;
		this.readShapeLength = false;
		this.shapeIndex = 0;
		this.readBackground = false;
		this.readHyperLink = false;
		this.readDate = false;
		this.recipientBuffer.clear();
		this.shapeBuffer.clear();
		
		return bm;
	}
	
	/**
	 * Has no body, so it emits nothing and leaves any partial fields as they are.
	 */
	public void finishDecode (IoSession session, ProtocolDecoderOutput out)
		throws Exception
	{
		
	}
}
