/*
 * Turns tagged shape records back into whiteboard shapes, resuming across calls when a record is
 * split between buffers. decodeShape reads the int tag once and hands the rest to the reader for
 * that tag, and each reader returns null until its bytes are all present. Lines use shorts for
 * coordinates and thickness, while ovals and rectangles use ints. A freehand stroke is a count of
 * lines followed by color and thickness, and text keeps its header while waiting for its string.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.codec.Constants;
import ca.drarivia.bench.whiteboard.shapes.Freehand;
import ca.drarivia.bench.whiteboard.shapes.Line;
import ca.drarivia.bench.whiteboard.shapes.Oval;
import ca.drarivia.bench.whiteboard.shapes.Rect;
import ca.drarivia.bench.whiteboard.shapes.Shape;
import ca.drarivia.bench.whiteboard.shapes.Text;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Vector;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderException;

public class ShapeDecoder
{
	private int type;
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	private Color color;
	private int fontSize;
	private Line[] lines;
	private int lineCount;
	/**
	 * Lines of the freehand stroke in progress, kept across calls and cleared when a new count is
	 * read and after the stroke is built.
	 */
	private Vector lineBuffer = new Vector();
	private String text;
	
	private boolean readType = false;
	private boolean readLineLength = false;
	private int lineIndex = 0;
	private boolean readTextHeader = false;

	// base font for decoded text shapes; the size comes from the message.
	private static final Font font = new Font ("SansSerif", Font.PLAIN, 14);
	
	public ShapeDecoder() {}
	
	public Shape decodeShape (ByteBuffer in) throws Exception
	{
		Shape s = null;
		
		if (!this.readType)
		{
			if (in.remaining() < 4)
				return null;
			
			this.type = in.getInt();
			this.readType = true;
		}
		
		// The tags are ShapeEncoder's; s stays null for any other tag.
		if (this.type == ShapeEncoder.FREEHAND)
			s = this.decodeFreehand (in);
		else if (this.type == ShapeEncoder.LINE)
			s = this.decodeLine (in);
		else if (this.type == ShapeEncoder.OVAL)
			s = this.decodeOval (in);
		else if (this.type == ShapeEncoder.RECT)
			s = this.decodeRect (in);
		else if (this.type == ShapeEncoder.TEXT)
			s = this.decodeText (in);
		
		// Keeping the tag on a null result lets a partial shape resume; the tag is dropped only
		// when a shape is returned.
		if (s != null)
			this.readType = false;
		
		return s;
	}
	
	private Freehand decodeFreehand (ByteBuffer in) throws Exception
	{
		if (!this.readLineLength)
		{
			if (in.remaining() < 4)
				return null;
			
			int count = in.getInt();
			
			// A negative line count throws; zero gives an empty stroke that still needs its color
			// and thickness.
			if (count < 0)
				throw new ProtocolDecoderException ("Invalid line count: " + count);
			
			this.lineCount = count;
			this.lineBuffer.clear();
			this.readLineLength = true;
		}
		
		while (this.lineIndex < this.lineCount)
		{
			Line line = this.decodeLine (in);
			
			if (line == null)
				return null;
			else
			{
				this.lineBuffer.add (line);
				this.lineIndex++;
			}
		}
		
		// Color and thickness are two ints after the lines.
		if (in.remaining() < 8)
			return null;
		
		this.lines = (Line[]) this.lineBuffer.toArray (
				new Line[this.lineBuffer.size()]);
		
		Freehand freehand = new Freehand (
			new Vector (Arrays.asList (this.lines))
		);
		freehand.setFirstDraw (false);
		// Color(int) takes the low 24 bits as RGB and is always opaque.
		freehand.setColor (new Color (in.getInt()));
		freehand.setThickness (in.getInt());
		
		/*
		 * Make sure that all fields are returned to their proper
		 * values if they are recycled.
		 * 
		 */
		
		this.readType = false;
		this.readLineLength = false;
		this.lineIndex = 0;
		this.lineBuffer.clear();
		
		return freehand;
	}
	
	private Line decodeLine (ByteBuffer in) throws Exception
	{
		// Fourteen bytes: four shorts of coordinates, an int color and a short thickness; e.g.
		// with 13 left nothing is read and the line or stroke waits.
		if (in.remaining() < 14)
			return null;
		
		Line line = new Line (in.getShort(), in.getShort(), in.getShort(),
				in.getShort());
		line.setFirstDraw (false);
		line.setColor (new Color (in.getInt()));
		line.setThickness (in.getShort());
		
		return line;
	}
	
	private Oval decodeOval (ByteBuffer in) throws Exception
	{
		// Twenty-eight bytes as seven ints: four coordinates, a flag where only 1 is true, then
		// color and thickness.
		if (in.remaining() < 28)
			return null;
		
		Oval oval = new Oval (in.getInt(), in.getInt(), in.getInt(),
				in.getInt(), (in.getInt() == 1));
		oval.setFirstDraw (false);
		oval.setColor (new Color (in.getInt()));
		oval.setThickness (in.getInt());
		
		return oval;
	}
	
	private Rect decodeRect (ByteBuffer in) throws Exception
	{
		// Same seven-int layout as an oval.
		if (in.remaining() < 28)
			return null;
		
		Rect rect = new Rect (in.getInt(), in.getInt(), in.getInt(),
				in.getInt(), (in.getInt() == 1));
		rect.setFirstDraw (false);
		rect.setColor (new Color (in.getInt()));
		rect.setThickness (in.getInt());
		
		return rect;
	}
	
	private Text decodeText (ByteBuffer in) throws Exception
	{
		if (!this.readTextHeader)
		{
			// x, y, color and font size are four ints. The header is kept across calls, so a later
			// call only has to wait for the string.
			if (in.remaining() < 16)
				return null;
			
			this.x1 = in.getInt();
			this.y1 = in.getInt();
			this.color = new Color (in.getInt());
			this.fontSize = in.getInt();
			this.readTextHeader = true;
		}
		
		if (!Constants.stringReady (in))
			return null;
		else
		{
			// The shared SansSerif base font is resized to the size that was sent; e.g. 20 gives a
			// 20-point plain font.
			Text t = new Text (Constants.getString (in), this.x1, this.y1,
				font.deriveFont ((float) this.fontSize));
			t.setColor (this.color);
			this.readTextHeader = false;
			
			return t;
		}
	}
}
