/*
 * Contract shared by whiteboard shapes: drawing, hit testing, bounds, moving by an offset, fill,
 * color and thickness, and conversion to a ReducedShape.
 */
package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Color;
import java.awt.Graphics2D;

public interface Shape
{

	public void draw( Graphics2D g );
	public boolean contains( int x, int y );
	public Rect getBounds();
	public void shift( int x, int y );
	public boolean isFilled();
	public void setFilled( boolean filled );
	public void setColor( Color c );
	public Color getColor();
	public void setThickness( int thickness );
	public ReducedShape getReducedShape();
}
