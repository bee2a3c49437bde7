package ca.drarivia.bench.whiteboard.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A straight segment from x1,y1 to x2,y2; Freehand builds its strokes from these.
 */
public class Line implements Shape
{

	private int x1;
	private int y1;
	private int x2;
	private int y2;
	private Color shapeColor;
	private boolean firstDraw;
	private int thickness;

	/**
	 * Black and 1 thick until it is first drawn or given a colour and thickness.
	 */
	public Line(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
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
		g.drawLine(x1, y1, x2, y2);

		g.setColor(previousColor);
		g.setStroke(previousStroke);
	}

	public int getX1()
	{
		return x1;
	}

	public int getY1()
	{
		return y1;
	}

	public int getX2()
	{
		return x2;
	}

	public int getY2()
	{
		return y2;
	}

	public boolean isFilled()
	{
		return false;
	}

	public void setFilled(boolean b)
	{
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
	 * A point hits the segment when it lies within the thickness plus two pixels of it.
	 */
	public boolean contains(int x, int y)
	{
		return Line2D.ptSegDist(x1, y1, x2, y2, x, y) <= thickness + 2;
	}

	public Rect getBounds()
	{
		return new Rect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), false);
	}

	public void shift(int x, int y)
	{
		x1 += x;
		y1 += y;
		x2 += x;
		y2 += y;
	}

	/**
	 * Equal when the end points match in order; colour and thickness are not compared.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		Line l = (Line) obj;
		return (x1 == l.getX1() && y1 == l.getY1() && x2 == l.getX2() && y2 == l.getY2());
	}

	public ReducedShape getReducedShape()
	{
		return new ReducedLine(this);
	}
}
