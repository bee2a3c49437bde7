package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * An ellipse inside the rectangle at x,y of the given size, outlined or filled. It draws, encodes
 * and reduces as a Rect does but for its own shape, so encoders test for Oval before Rect.
 */
public class Oval extends Rect
{

	public Oval(int x, int y, int width, int height, boolean filled)
	{
		super(x, y, width, height, filled);
	}

	protected void paint(Graphics2D g)
	{
		if (isFilled())
			g.fillOval(getX(), getY(), getWidth(), getHeight());
		else
			g.drawOval(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Tests the area inside the ellipse, whether or not the oval is filled.
	 */
	public boolean contains(int x, int y)
	{
		return new Ellipse2D.Double(getX(), getY(), getWidth(), getHeight()).contains(x, y);
	}
}
