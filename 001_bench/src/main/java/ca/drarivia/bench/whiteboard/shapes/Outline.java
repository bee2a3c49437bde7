package ca.drarivia.bench.whiteboard.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * The mark drawn around the selected shape: a dashed frame a few pixels outside its bounds. It is
 * only painted, never added to a board, so it is not a Shape.
 */
public class Outline
{

	private static final int MARGIN = 3;
	private static final BasicStroke DASHED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, new float[] { 4.0f, 4.0f }, 0.0f);

	private Rect bounds;

	public Outline(Rect bounds)
	{
		this.bounds = bounds;
	}

	public void draw(Graphics2D g)
	{
		Color previousColor = g.getColor();
		Stroke previousStroke = g.getStroke();

		g.setColor(Color.BLUE);
		g.setStroke(DASHED);
		g.drawRect(bounds.getX() - MARGIN, bounds.getY() - MARGIN,
				bounds.getWidth() + 2 * MARGIN, bounds.getHeight() + 2 * MARGIN);

		// Restore the caller's colour and stroke.
		g.setColor(previousColor);
		g.setStroke(previousStroke);
	}
}
