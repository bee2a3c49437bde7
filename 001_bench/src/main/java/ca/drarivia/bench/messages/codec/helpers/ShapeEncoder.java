/*
 * Serializes whiteboard shapes into a mina ByteBuffer. encodeShape tests the concrete class with
 * instanceof, writes that class's int type code, and then hands off to a per-type writer. A
 * Freehand writes a line count and then each line in the same layout a lone Line uses, so decoding
 * must read lines identically in both places. Lines store coordinates and thickness as 16-bit
 * shorts, while ovals and rects use full ints, and text ends with a string written by
 * Constants.putString. A shape of any other class, or null, adds no bytes.
 */
package ca.drarivia.bench.messages.codec.helpers;

import ca.drarivia.bench.messages.codec.Constants;
import ca.drarivia.bench.whiteboard.shapes.Freehand;
import ca.drarivia.bench.whiteboard.shapes.Line;
import ca.drarivia.bench.whiteboard.shapes.Oval;
import ca.drarivia.bench.whiteboard.shapes.Rect;
import ca.drarivia.bench.whiteboard.shapes.Shape;
import ca.drarivia.bench.whiteboard.shapes.Text;

import java.util.Iterator;

import org.apache.mina.common.ByteBuffer;

/**
 * <p>
 * Writes whiteboard shapes into a mina ByteBuffer, each preceded by its type code.
 * 
 */
public class ShapeEncoder {
	/**
	 * Leading int of every encoded shape, which is part of the wire format: changing a value
	 * changes the bytes produced for that shape type.
	 */
	public static final int FREEHAND = 0;
	public static final int LINE = 1;
	public static final int OVAL = 2;
	public static final int RECT = 3;
	public static final int TEXT = 4;

	public void encodeShape(Shape shape, ByteBuffer buf) throws Exception {
		if (shape instanceof Freehand) {
			buf.putInt(FREEHAND);
			encodeFreehand((Freehand) shape, buf);
		} else if (shape instanceof Line) {
			buf.putInt(LINE);
			encodeLine((Line) shape, buf);
		} else if (shape instanceof Oval) {
			buf.putInt(OVAL);
			encodeOval((Oval) shape, buf);
		} else if (shape instanceof Rect) {
			buf.putInt(RECT);
			encodeRect((Rect) shape, buf);
		} else if (shape instanceof Text) {
			buf.putInt(TEXT);
			encodeText((Text) shape, buf);
		}
	}

	private void encodeFreehand(Freehand freehand, ByteBuffer buf) throws Exception {
		// The count comes before the lines so a reader knows how many fixed-size line records
		// follow; an empty Freehand writes 0 and no line records.
		buf.putInt(freehand.getLines().size());
		for (Iterator i = freehand.getLines().iterator(); i.hasNext();)
			encodeLine((Line) i.next(), buf);
		// getRGB packs alpha, red, green and blue into one int, so transparency travels with the
		// color.
		buf.putInt(freehand.getColor().getRGB());
		buf.putInt(freehand.getThickness());
	}

	private void encodeLine(Line line, ByteBuffer buf) throws Exception {
		// Narrowing to short keeps only the low 16 bits, so a coordinate outside -32768..32767
		// wraps, for example 40000 becomes -25536.
		buf.putShort((short) line.getX1());
		buf.putShort((short) line.getY1());
		buf.putShort((short) line.getX2());
		buf.putShort((short) line.getY2());
		buf.putInt(line.getColor().getRGB());
		buf.putShort((short) line.getThickness());
	}

	private void encodeOval(Oval oval, ByteBuffer buf) throws Exception {
		buf.putInt(oval.getX());
		buf.putInt(oval.getY());
		buf.putInt(oval.getWidth());
		buf.putInt(oval.getHeight());
		// The boolean becomes an int, 1 for filled and 0 otherwise.
		buf.putInt(oval.isFilled() ? 1 : 0);
		buf.putInt(oval.getColor().getRGB());
		buf.putInt(oval.getThickness());
	}

	private void encodeRect(Rect rect, ByteBuffer buf) throws Exception {
		buf.putInt(rect.getX());
		buf.putInt(rect.getY());
		buf.putInt(rect.getWidth());
		buf.putInt(rect.getHeight());
		buf.putInt(rect.isFilled() ? 1 : 0);
		buf.putInt(rect.getColor().getRGB());
		buf.putInt(rect.getThickness());
	}

	private void encodeText(Text text, ByteBuffer buf) throws Exception {
		buf.putInt(text.getX());
		buf.putInt(text.getY());
		buf.putInt(text.getColor().getRGB());
		// Only the font size is written; the family and style are not.
		buf.putInt(text.getFont().getSize());
		Constants.putString(buf, text.getText());
	}

}
