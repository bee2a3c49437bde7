package ca.drarivia.bench.whiteboard.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A rectangle at x,y of the given size, outlined or filled. Also serves as the bounds of every shape.
 */
public class Rect implements Shape
{

	private int x;
	private int y;
	private int width;
	private int height;
	private boolean filled;
	private Color shapeColor;
	private boolean firstDraw;
	private int thickness;

	/**
	 * Black and 1 thick until it is first drawn or given a colour and thickness.
	 */
	public Rect(int x, int y, int width, int height, boolean filled)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.filled = filled;
		shapeColor = Color.BLACK;
		thickness = 1;
		firstDraw = true;
	}

	public void draw(Graphics2D g)
	{
		Color previousColor = g.getColor();
		BasicStroke previousStroke = (BasicStroke) g.getStroke();

		// The first draw adopts the context's current colour and stroke width, as Freehand does;
		// later draws use the stored ones.
		if (firstDraw) {
			shapeColor = g.getColor();
			thickness = (int) previousStroke.getLineWidth();
			firstDraw = false;
		}

		g.setColor(shapeColor);
		g.setStroke(new BasicStroke(thickness));
		paint(g);

		g.setColor(previousColor);
		g.setStroke(previousStroke);
	}

	/**
	 * Paints the outline or the filled area in the colour and stroke that draw has set.
	 */
	protected void paint(Graphics2D g)
	{
		if (filled)
			g.fillRect(x, y, width, height);
		else
			g.drawRect(x, y, width, height);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public boolean isFilled()
	{
		return filled;
	}

	public void setFilled(boolean b)
	{
		filled = b;
	}

	public Color getColor()
	{
		return shapeColor;
	}

	public void setColor(Color c)
	{
		shapeColor = c;
	}

	public int getThickness()
	{
		return thickness;
	}

	public void setThickness(int t)
	{
		thickness = t;
	}

	public void setFirstDraw(boolean b)
	{
		firstDraw = b;
	}

	/**
	 * Tests the whole area, edges included, whether or not the rectangle is filled.
	 */
	public boolean contains(int x, int y)
	{
		return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
	}

	public Rect getBounds()
	{
		return new Rect(x, y, width, height, false);
	}

	public void shift(int x, int y)
	{
		this.x += x;
		this.y += y;
	}

	public ReducedShape getReducedShape()
	{
		return new ReducedRect(this);
	}
}
