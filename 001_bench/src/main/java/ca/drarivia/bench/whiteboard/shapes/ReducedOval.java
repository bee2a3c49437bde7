package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Color;
import java.io.Serializable;

/**
 * Serializable snapshot of a oval's position, size, fill, colour and thickness.
 */
class ReducedOval extends ReducedShape implements Serializable
{

	private int x;
	private int y;
	private int width;
	private int height;
	private boolean filled;
	private Color shapeColor;
	private int thickness;

	public ReducedOval(Oval s)
	{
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
		Oval s = new Oval(x, y, width, height, filled);
		s.setColor(shapeColor);
		s.setThickness(thickness);
		s.setFirstDraw(false);
		return s;
	}
}
