/*
 * Serializable snapshot of a Freehand that copies its color and thickness and turns each Line into
 * a ReducedLine. getFullShape rebuilds the lines and a new Freehand from them and turns first-draw
 * off, so the saved color is kept instead of being replaced by the graphics color on the next
 * draw.
 */
package ca.drarivia.bench.whiteboard.shapes;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

class ReducedFreehand extends ReducedShape implements Serializable
{
	private Vector reducedLines = new Vector();
	private Color shapeColor;
	private int thickness;
	
	public ReducedFreehand( Freehand f )
	{
		Line l;
		ReducedLine r;
		
		shapeColor = f.getColor();
		thickness = f.getThickness();
		
		// Iterates over a shallow copy of the Vector rather than the live one.
		for( Iterator i = ((Vector)f.getLines().clone()).iterator(); i.hasNext(); ) {
			l = (Line)i.next();
			r = new ReducedLine( l );
			reducedLines.add( r );
		}
	}
	
	public Vector getReducedLines()
	{
		return reducedLines;
	}
	
	public Color getColor()
	{
		return shapeColor;
	}

	public Shape getFullShape()
	{
		Vector fullLines = new Vector();
		
		for( Iterator i = reducedLines.iterator(); i.hasNext(); ) {
			fullLines.add( ((ReducedLine)i.next()).getFullShape() );
		}
		
		Freehand f = new Freehand( fullLines );		
		f.setColor( shapeColor );
		f.setFirstDraw( false );
		f.setThickness( thickness );		
		return f;
	}
}
