package ca.drarivia.bench;

import static org.junit.Assert.assertEquals;

import ca.drarivia.bench.messages.BoardMessage;
import ca.drarivia.bench.messages.Content;
import ca.drarivia.bench.messages.LetterMessage;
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
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Sample boards and letters for the tests, and a field-by-field comparison of what comes back. */
public class Samples
{
	/** A board with every kind of shape; Line, Rect and Oval are never drawn (black, thickness 1). */
	public static BoardMessage board(Background background) throws Exception
	{
		Freehand f = new Freehand(new Vector<Line>(Arrays.asList(new Line(1, 2, 3, 4), new Line(3, 4, -5, 600))));
		f.setColor(Color.RED);
		f.setThickness(3);
		Text t = new Text("héllo", 10, 40, new Font("SansSerif", Font.PLAIN, 26));
		t.setColor(Color.BLUE);
		Shape[] shapes = { f, new Line(7, 8, 9, 10), new Oval(5, 6, 70, 80, true), new Rect(-1, 2, 30, 40, false), t };
		BoardMessage b = new BoardMessage("title", "ann", new String[] { "bob", "cy" }, shapes, background, "http://example.com/x");
		b.setDate("2024-01-02 03:04");
		b.setOffline(true);
		return b;
	}

	public static ImageBackground image() throws Exception
	{
		BufferedImage bi = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		bi.setRGB(5, 5, 0xff0000);
		return new ImageBackground(ImageKit.toByteArray(bi, 0.5f), 40, 30);
	}

	public static Background[] backgrounds() throws Exception
	{
		return new Background[] { new Blank(), new Axis(), new Grid(), image() };
	}

	/** A letter with text and a file, every background on an attached board, and a history letter. */
	public static LetterMessage letter() throws Exception
	{
		Content[] content = { new Content("text/html", "body", "<b>hi</b>".getBytes("UTF-8")),
				new Content("application/octet-stream", "a.bin", new byte[] { 0, 1, -2, 127 }) };
		Background[] bgs = backgrounds();
		BoardMessage[] boards = new BoardMessage[bgs.length];
		for (int i = 0; i < bgs.length; i++) boards[i] = board(bgs[i]);
		LetterMessage old = new LetterMessage("re", "bob", new String[] { "ann" }, new String[0], new Content[0], new BoardMessage[0], new LetterMessage[0]);
		old.setDate("yesterday");
		LetterMessage l = new LetterMessage("letter", "ann", new String[] { "bob" }, new String[] { "x@example.com" }, content, boards, new LetterMessage[] { old });
		l.setDate("today");
		l.setOffline(true);
		return l;
	}

	/**
	 * Compares two objects field by field, recursing into the project's classes, arrays and lists.
	 * Skipped: the first-draw flags (decoded shapes are marked drawn) and the decoded image, whose
	 * compressed bytes are compared instead; fonts compare by size, the only font data sent.
	 */
	public static void assertSameContent(String path, Object a, Object b) throws Exception
	{
		if (a == null || b == null) {
			assertEquals(path, a, b);
			return;
		}
		assertEquals(path, a.getClass(), b.getClass());
		if (a instanceof List) {
			assertSameContent(path, ((List) a).toArray(), ((List) b).toArray());
		} else if (a.getClass().isArray()) {
			assertEquals(path + ".length", Array.getLength(a), Array.getLength(b));
			for (int i = 0; i < Array.getLength(a); i++)
				assertSameContent(path + "[" + i + "]", Array.get(a, i), Array.get(b, i));
		} else if (a instanceof Font) {
			assertEquals(path, ((Font) a).getSize(), ((Font) b).getSize());
		} else if (!a.getClass().getName().startsWith("ca.drarivia.")) {
			assertEquals(path, a, b);
		} else {
			for (Class c = a.getClass(); c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("firstDraw") || f.getName().equals("bimage"))
						continue;
					f.setAccessible(true);
					assertSameContent(path + "." + f.getName(), f.get(a), f.get(b));
				}
		}
	}
}
