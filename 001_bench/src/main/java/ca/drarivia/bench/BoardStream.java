/*
 * Converts a BoardMessage to and from a binary form on data streams, and decodeBoard must read
 * fields in exactly the order encodeBoard writes them: title, sender, counted recipients, counted
 * shapes, background, hyperlink, date, offline flag. Each shape and each background is preceded by
 * an int type tag, and the matching decoder uses that tag to pick its reader. Counts read back are
 * checked to be non-negative. Image bytes are copied in chunks of at most 8192, so the buffer
 * grows only as the bytes actually arrive.
 */
package ca.drarivia.bench;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.whiteboard.backgrounds.Axis;
import ca.drarivia.bench.whiteboard.backgrounds.Background;
import ca.drarivia.bench.whiteboard.backgrounds.Blank;
import ca.drarivia.bench.whiteboard.backgrounds.Grid;
import ca.drarivia.bench.whiteboard.backgrounds.ImageBackground;
import ca.drarivia.bench.whiteboard.shapes.Freehand;
import ca.drarivia.bench.whiteboard.shapes.Line;
import ca.drarivia.bench.whiteboard.shapes.Oval;
import ca.drarivia.bench.whiteboard.shapes.Rect;
import ca.drarivia.bench.whiteboard.shapes.Shape;
import ca.drarivia.bench.whiteboard.shapes.Text;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BoardStream
{
	/**
	 * Writes each field of the board in the fixed order that decodeBoard reads back. Any failure
	 * is printed and rethrown, and whatever was written before it stays in the stream.
	 */
	public static void encodeBoard(BoardMessage board, DataOutputStream dos)
	throws Exception
	{
		try {
			String title = board.getTitle();
			String senderName = board.getSenderName();
			String[] recipients = board.getRecipientNames();
			Shape[] shapeList = board.getShapeList();
			Background background = board.getBackground();
			String hyperLink = board.getHyperLink();
			String date = board.getDate();
			boolean offline = board.offline();
	
			// Write out a BoardMessage:
	
			dos.writeUTF(title);
			dos.writeUTF(senderName);
			// Each array goes out as an int count followed by its items, so the decoder knows how
			// many items to read.
			dos.writeInt(recipients.length);
			for (int i = 0; i < recipients.length; i++) dos.writeUTF(recipients[i]);
			dos.writeInt(shapeList.length);
			for (int i = 0; i < shapeList.length; i++) encodeShape(shapeList[i], dos);
			encodeBackground(background, dos);
			dos.writeUTF(hyperLink);
			dos.writeUTF(date);
			dos.writeBoolean(offline);
		}
		catch (Exception e) { e.printStackTrace(); throw e; }
	}
	
	/**
	 * Writes an int tag before the shape's fields: 0 Freehand, 1 Line, 2 Oval, 3 Rect, 4 Text.
	 */
	public static void encodeShape(Shape shape, DataOutputStream dos) throws Exception
	{
		// Write out a Shape:
		
		if (shape instanceof Freehand) { dos.writeInt(0); encodeFreehand((Freehand)shape, dos); }
		else if (shape instanceof Line) { dos.writeInt(1); encodeLine((Line)shape, dos); }
		else if (shape instanceof Oval) { dos.writeInt(2); encodeOval((Oval)shape, dos); }
		else if (shape instanceof Rect) { dos.writeInt(3); encodeRect((Rect)shape, dos); }
		else if (shape instanceof Text) { dos.writeInt(4); encodeText((Text)shape, dos); }
	}

	/**
	 * Writes the segment count, then each segment in Line's own format, then the overall colour as
	 * a packed ARGB int and the thickness.
	 */
	private static void encodeFreehand(Freehand freehand, DataOutputStream dos)
	throws Exception
	{
		dos.writeInt(freehand.getLines().size());
		Iterator i = freehand.getLines().iterator();
		while (i.hasNext()) encodeLine((Line)i.next(), dos);
		dos.writeInt(freehand.getColor().getRGB());
		dos.writeInt(freehand.getThickness());		
	}
	
	/**
	 * Coordinates and thickness are narrowed to 16-bit shorts, so they come back unchanged only
	 * within -32768 to 32767. decodeLine expects this same short, short, short, short, int, short
	 * layout.
	 */
	private static void encodeLine(Line line, DataOutputStream dos) throws Exception
	{
		dos.writeShort((short)line.getX1());
		dos.writeShort((short)line.getY1());
		dos.writeShort((short)line.getX2());
		dos.writeShort((short)line.getY2());
		dos.writeInt(line.getColor().getRGB());
		dos.writeShort((short)line.getThickness());
	}

	private static void encodeOval(Oval oval, DataOutputStream dos) throws Exception
	{
		dos.writeInt(oval.getX());
		dos.writeInt(oval.getY());
		dos.writeInt(oval.getWidth());
		dos.writeInt(oval.getHeight());
		// The filled flag is stored as int 1 or 0, and decodeOval treats only 1 as filled.
		dos.writeInt(oval.isFilled() ? 1 : 0);
		dos.writeInt(oval.getColor().getRGB());
		dos.writeInt(oval.getThickness());
	}

	private static void encodeRect(Rect rect, DataOutputStream dos) throws Exception
	{
		dos.writeInt(rect.getX());
		dos.writeInt(rect.getY());
		dos.writeInt(rect.getWidth());
		dos.writeInt(rect.getHeight());
		dos.writeInt(rect.isFilled() ? 1 : 0);
		dos.writeInt(rect.getColor().getRGB());
		dos.writeInt(rect.getThickness());
	}

	/**
	 * Only the font size is stored, not its family or style. decodeText rebuilds a plain SansSerif
	 * font of that size.
	 */
	private static void encodeText(Text text, DataOutputStream dos) throws Exception
	{
		dos.writeInt(text.getX());
		dos.writeInt(text.getY());
		dos.writeInt(text.getColor().getRGB());
		dos.writeInt(text.getFont().getSize());
		dos.writeUTF(text.getText());
	}

	/**
	 * Tags 0 to 3 mark Blank, Axis, Grid and image backgrounds. Only an image carries a payload,
	 * written as the compressed byte length, the bytes themselves, then the width and height.
	 */
	public static void encodeBackground(Background background, DataOutputStream dos)
	throws Exception
	{
		// Write out a Background:
		
		if (background instanceof Blank) dos.writeInt(0);
		else if (background instanceof Axis) dos.writeInt(1);
		else if (background instanceof Grid) dos.writeInt(2);
		else if (background instanceof ImageBackground) {
			dos.writeInt(3);
			ImageBackground ib = (ImageBackground)background;
			dos.writeInt(ib.getCompressedImageData().length);
			dos.write(ib.getCompressedImageData());
			dos.writeInt(ib.getWidth());
			dos.writeInt(ib.getHeight());
		}
	}
	
	/**
	 * Reads the fields in encodeBoard's order and rebuilds the message. The date and offline flag
	 * are applied through setters after the constructor call.
	 */
	public static BoardMessage decodeBoard(DataInputStream dis)
	throws Exception
	{
		String title = dis.readUTF();
		String senderName = dis.readUTF();
		// readCount rejects a negative count before it can serve as a loop bound.
		int recipientCount = readCount(dis);
		List<String> recipientList = new ArrayList<String>();
		for (int i = 0; i < recipientCount; i++) recipientList.add(dis.readUTF());
		String[] recipientNames = recipientList.toArray(new String[recipientList.size()]);
		int shapeCount = readCount(dis);
		List<Shape> shapes = new ArrayList<Shape>();
		for (int i = 0; i < shapeCount; i++) shapes.add(decodeShape(dis));
		Shape[] shapeList = shapes.toArray(new Shape[shapes.size()]);
		Background background = decodeBackground(dis);
		String hyperLink = dis.readUTF();
		String date = dis.readUTF();
		boolean offline = dis.readBoolean();
		
		// Build the BoardMessage:
	
		BoardMessage bm = new BoardMessage(title, senderName, recipientNames, shapeList, background, hyperLink);
		bm.setDate(date);
		bm.setOffline(offline);
		return bm;
	}
	
	/**
	 * Tags 0 to 3 select Freehand, Line, Oval and Rect. Every other tag, including the 4 that
	 * encodeShape writes for Text, is read as Text.
	 */
	private static Shape decodeShape(DataInputStream dis) throws Exception
	{
		int type = dis.readInt();
		
		// Read in a Shape:
		
		if (type == 0) return decodeFreehand(dis);
		else if (type == 1) return decodeLine(dis);
		else if (type == 3) return decodeRect(dis);
		else if (type == 2) return decodeOval(dis);
		else return decodeText(dis);
	}

	private static Freehand decodeFreehand(DataInputStream dis)
	throws Exception
	{
		int lineCount = readCount(dis);
		Vector<Line> lines = new Vector<Line>();
		for (int i = 0; i < lineCount; i++) lines.add(decodeLine(dis));
		Color color = new Color(dis.readInt());
		int thickness = dis.readInt();
		
		Freehand freehand = new Freehand(lines);
		freehand.setFirstDraw(false);
		freehand.setColor(color);
		freehand.setThickness(thickness);
		return freehand;
	}

	private static Line decodeLine(DataInputStream dis) throws Exception
	{
		Line line = new Line(dis.readShort(), 
							 dis.readShort(), 
							 dis.readShort(), 
							 dis.readShort());
		line.setFirstDraw(false);
		line.setColor(new Color(dis.readInt()));
		line.setThickness(dis.readShort());
		return line;
	}

	private static Oval decodeOval(DataInputStream in) throws Exception
	{
		// Java evaluates arguments left to right, so the four ints and the filled flag are
		// consumed in the order encodeOval wrote them: x, y, width, height, filled.
		Oval oval = new Oval(in.readInt(), 
							 in.readInt(), 
							 in.readInt(), 
							 in.readInt(), 
							 in.readInt() == 1);
		oval.setFirstDraw(false);
		oval.setColor(new Color(in.readInt()));
		oval.setThickness(in.readInt());
		return oval;
	}
	
	private static Rect decodeRect(DataInputStream in) throws Exception
	{
		Rect rect = new Rect(in.readInt(), 
							 in.readInt(), 
							 in.readInt(), 
							 in.readInt(), 
							 in.readInt() == 1);
		rect.setFirstDraw(false);
		rect.setColor(new Color(in.readInt()));
		rect.setThickness(in.readInt());
		return rect;
	}
	
	private static Text decodeText(DataInputStream in) throws Exception
	{
		int x1 = in.readInt();
		int y1 = in.readInt();
		Color color = new Color(in.readInt());
		int fontSize = in.readInt();
		String text = in.readUTF();
		Text t = new Text(text, x1, y1, new Font("SansSerif", Font.PLAIN, fontSize));
		t.setColor(color);
		return t;
	}

	/**
	 * Tags 0, 1 and 2 build new Blank, Axis and Grid objects. Any other tag is read as an image:
	 * byte length, bytes, then width and height, with the two ints taken in argument order.
	 */
	private static Background decodeBackground(DataInputStream in) throws Exception
	{
		int backgroundType = in.readInt();
		
		// Read in a Background:
		
		if (backgroundType == 1) return new Axis();
		else if (backgroundType == 2) return new Grid();
		else if (backgroundType == 0) return new Blank();
		else { // Image
			byte[] compressedData = readBytes(in, readCount(in));
			return new ImageBackground(compressedData, in.readInt(), in.readInt());
		}
	}

	/**
	 * Reads an int count and throws IOException if it is negative; for example, -1 gives "Negative
	 * length in stream: -1". This keeps a corrupt count from reaching a loop or an allocation.
	 */
	private static int readCount(DataInputStream in) throws Exception
	{
		int count = in.readInt();
		if (count < 0) throw new IOException("Negative length in stream: " + count);
		return count;
	}

	/**
	 * Copies exactly length bytes through an 8192-byte buffer, because read may return fewer bytes
	 * than requested, and a stream that ends early raises EOFException. For example, a length of
	 * 20000 takes at least three reads, of up to 8192, 8192 and 3616 bytes. A length of 0 returns
	 * an empty array without reading.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) throw new EOFException();
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
