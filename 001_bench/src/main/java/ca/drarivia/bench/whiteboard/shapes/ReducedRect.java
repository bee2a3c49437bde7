package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Color;
import java.io.Serializable;

/**
 * Serializable snapshot of a rect's or an oval's position, size, fill, colour and thickness.
 */
class ReducedRect extends ReducedShape implements Serializable
{

	private int x;
	private int y;
	private int width;
	private int height;
	private boolean filled;
	private Color shapeColor;
	private int thickness;
	private boolean oval;

	public ReducedRect(Rect s)
	{
		oval = s instanceof Oval;
		x = s.getX();
		y = s.getY();
		width = s.getWidth();
		height = s.getHeight();
		filled = s.isFilled();
		shapeColor = s.getColor();
		thickness = s.getThickness();
	}

	public Shape getFullShape()
	{
		// Rebuilt with first draw off so the stored colour and thickness are not replaced by the
		// drawing context's.
		Rect s = oval ? new Oval(x, y, width, height, filled) : new Rect(x, y, width, height, filled);
		s.setColor(shapeColor);
		s.setThickness(thickness);
		s.setFirstDraw(false);
		return s;
	}
}
