/*
 * Draws shapes onto in-memory images to check that each one takes the context's colour and stroke
 * width on its first draw, keeps them afterwards and restores the context. It also checks that
 * Text's hit box and the selection Outline land where expected.
 */
package ca.drarivia.bench.whiteboard.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ShapesTest
{
	/**
	 * Replaced by each canvas call, so pixel checks read the latest canvas.
	 */
	private static BufferedImage image;

	private static Graphics2D canvas(Color color, float width)
	{
		image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.setStroke(new BasicStroke(width));
		return g;
	}

	@Test
	public void firstDrawTakesTheContextColourAndWidthThenKeepsThem()
	{
		Freehand pen = new Freehand(new Vector<Line>(Arrays.asList(new Line(10, 80, 90, 80))));
		Shape[] shapes = { new Line(10, 10, 90, 10), new Rect(10, 20, 30, 30, true), new Oval(50, 20, 30, 30, false), pen };
		Graphics2D g = canvas(Color.RED, 3);
		for (Shape s : shapes)
			s.draw(g);

		g = canvas(Color.BLUE, 1);
		for (Shape s : shapes) {
			s.draw(g);
			// each shape puts the context back for the next one
			assertEquals(Color.BLUE, g.getColor());
			assertEquals(1f, ((BasicStroke) g.getStroke()).getLineWidth(), 0f);
			assertEquals(Color.RED, s.getColor());
		}
		assertEquals(3, pen.getThickness());
		// The points lie on the line at y 10 with width 3, inside the filled rect, on the oval's
		// top edge, and on the freehand stroke at y 80.
		for (int[] p : new int[][] { { 50, 11 }, { 25, 35 }, { 65, 20 }, { 50, 81 } })
			assertEquals(Arrays.toString(p), Color.RED.getRGB(), image.getRGB(p[0], p[1]));
	}

	@Test
	public void textHitBoxAndSelectionOutline()
	{
		// "hello" at size 20: a box 40 wide and 20 high above the baseline at y 50
		Text t = new Text("hello", 10, 50, new Font("SansSerif", Font.PLAIN, 20));
		assertTrue(t.contains(30, 40));
		assertFalse(t.contains(30, 55));
		assertFalse(t.contains(55, 40));

		Graphics2D g = canvas(Color.WHITE, 1);
		new Outline(t.getBounds()).draw(g);
		assertEquals(Color.WHITE, g.getColor());
		// The text box spans x 10 to 50 and y 30 to 50, so the outline's corner sits 3 pixels out
		// at 7,27 and the inside stays black.
		assertNotEquals(0, image.getRGB(7, 27) & 0xffffff);
		assertEquals(0, image.getRGB(30, 40) & 0xffffff);
	}
}
