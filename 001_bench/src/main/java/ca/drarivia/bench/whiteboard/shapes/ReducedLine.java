package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Color;
import java.io.Serializable;

/**
 * Serializable snapshot of a line's end points, colour and thickness.
 */
class ReducedLine extends ReducedShape implements Serializable
{

	private int x1;
	private int y1;
	private int x2;
	private int y2;
	private Color shapeColor;
	private int thickness;

	public ReducedLine(Line l)
	{
		x1 = l.getX1();
		y1 = l.getY1();
		x2 = l.getX2();
		y2 = l.getY2();
		shapeColor = l.getColor();
		thickness = l.getThickness();
	}

	public Shape getFullShape()
	{
		// Rebuilt with first draw off so the stored colour and thickness are not replaced by the
		// drawing context's.
		Line l = new Line(x1, y1, x2, y2);
		l.setColor(shapeColor);
		l.setThickness(thickness);
		l.setFirstDraw(false);
		return l;
	}
}
